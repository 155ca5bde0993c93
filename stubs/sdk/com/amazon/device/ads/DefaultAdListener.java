/*
 * Stand-in for the Amazon Mobile Ads SDK's listener base class (an ad service, not rebuilt).
 */
package com.amazon.device.ads;

public class DefaultAdListener {
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
    }

    public void onAdFailedToLoad(Ad ad, AdError error) {
    }

    public void onAdDismissed(Ad ad) {
    }
}
