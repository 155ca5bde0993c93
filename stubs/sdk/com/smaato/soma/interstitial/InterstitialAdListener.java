/*
 * Stand-in for the Smaato SDK's interstitial listener (an ad service, not rebuilt).
 */
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {
    void onReadyToShow();

    void onWillShow();

    void onWillClose();

    void onFailedToLoadAd();
}
