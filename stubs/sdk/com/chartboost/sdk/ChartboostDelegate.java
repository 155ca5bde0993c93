/*
 * Stand-in for the Chartboost SDK's delegate base class (an ad service, not rebuilt).
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Callbacks for Chartboost interstitial and rewarded-video events, each keyed by a location
 * string; a subclass overrides the ones it needs, and every default here does nothing.
 */
public abstract class ChartboostDelegate {
    public void didInitialize() {
    }

    public void didCacheInterstitial(String location) {
    }

    public void didCacheRewardedVideo(String location) {
    }

    public void didCloseInterstitial(String location) {
    }

    public void didCloseRewardedVideo(String location) {
    }

    public void didDismissInterstitial(String location) {
    }

    public void didDismissRewardedVideo(String location) {
    }

    public void didDisplayInterstitial(String location) {
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }
}
