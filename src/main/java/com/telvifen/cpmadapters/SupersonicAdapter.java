/*
 * Connects the shared Supersonic object to an MLCPMNetoworkCallback. The constructor makes itself
 * the static instance and the interstitial listener, then initialises with an app key chosen by
 * the test and COPPA flags. Each init or load result, and the opening and closing of the ad, is
 * forwarded to the callback.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.InterstitialListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.telvifen.enums.MLAdType;
import com.telvifen.interfaces.MLCPMNetoworkCallback;

/**
 * Wraps Supersonic interstitials, with the adapter as the listener. The interstitial is loaded
 * once its initialisation succeeds.
 */
public class SupersonicAdapter implements InterstitialListener{
    /**
     * Set by each construction and returned by getInstance; null before the first.
     */
    private static SupersonicAdapter instance;
    private Supersonic supersonic;
    private MLCPMNetoworkCallback cpmAdListener;

    public SupersonicAdapter(Activity activity, MLAdType adType, boolean isCoppaCompiled, boolean isTest, MLCPMNetoworkCallback cpmAdListener){
        this.cpmAdListener=cpmAdListener;
        instance = this;
        supersonic = SupersonicFactory.getInstance();
        // Registered before initInterstitial, so the init result callbacks already come to this
        // adapter.
        supersonic.setInterstitialListener(this);
        // The test flag picks the test or live pair of app keys, and the COPPA flag picks within
        // the pair; the user id is the same in all four calls.
        if(isTest){
            if(isCoppaCompiled)
                supersonic.initInterstitial(activity, "YOUR_SUPERSONIC_APP_KEY_TEST_COPPA", "YOUR_SUPERSONIC_USER_ID");
            else
                supersonic.initInterstitial(activity, "YOUR_SUPERSONIC_APP_KEY_TEST", "YOUR_SUPERSONIC_USER_ID");
        }
        else{
            if(isCoppaCompiled)
                supersonic.initInterstitial(activity, "YOUR_SUPERSONIC_APP_KEY_COPPA", "YOUR_SUPERSONIC_USER_ID");
            else
                supersonic.initInterstitial(activity, "YOUR_SUPERSONIC_APP_KEY", "YOUR_SUPERSONIC_USER_ID");
        }
    }

    /**
     * Interstitials show at the "Default" placement, any other type at "Game Over". Nothing is
     * shown before the ad is ready.
     */
    public void showAd(MLAdType adType){
        // When no interstitial is ready, nothing is shown and no callback is made.
        if(supersonic.isInterstitialReady())
            supersonic.showInterstitial(adType==MLAdType.AD_INTERSTITIAL ? "Default" : "Game Over");
    }

    public static SupersonicAdapter getInstance(){
        return instance;
    }

    @Override
    public void onInterstitialInitSuccess() {
        supersonic.loadInterstitial();
    }

    @Override
    public void onInterstitialInitFail(SupersonicError error) {
        // Init and load failures both reach the same failure callback, each with Supersonic's
        // error message.
        cpmAdListener.cpmAdFailedWithError(error.getErrorMessage());
    }

    @Override
    public void onInterstitialReady() {
        cpmAdListener.cpmAdAvailable();
    }

    @Override
    public void onInterstitialLoadFailed(SupersonicError error) {
        cpmAdListener.cpmAdFailedWithError(error.getErrorMessage());
    }

    @Override
    public void onInterstitialOpen() {
        cpmAdListener.cpmAdDidShow();
    }

    @Override
    public void onInterstitialClose() {
        cpmAdListener.cpmAdDidHide();
    }
}
