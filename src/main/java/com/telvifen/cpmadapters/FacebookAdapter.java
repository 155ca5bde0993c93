/*
 * Loads a Facebook Audience Network interstitial from either a test or a live placement string.
 * The adapter acts as the ad's own listener and forwards loaded, error, displayed and dismissed
 * events to the shared MLCPMNetoworkCallback. showAd then displays the loaded ad.
 */
package com.telvifen.cpmadapters;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.telvifen.interfaces.MLCPMNetoworkCallback;

public class FacebookAdapter implements InterstitialAdListener{

    private Context mContext;
    /**
     * Holds the most recently constructed adapter for getInstance; each constructor call
     * overwrites it.
     */
    private static FacebookAdapter fbHelper;
    private InterstitialAd interstitialAd;
    private MLCPMNetoworkCallback cpmAdListener;

    public FacebookAdapter(Context mContext, boolean isCoppaCompiled, boolean isTest, MLCPMNetoworkCallback cpmAdListener){
        this.mContext = mContext;
        this.cpmAdListener=cpmAdListener;
        fbHelper = this;
        loadInterstitialAd(isCoppaCompiled,isTest);
    }

    /**
     * Each call replaces interstitialAd with a new instance, so showAd acts on the latest request.
     */
    public void loadInterstitialAd(boolean isCoppaCompiled,boolean isTest){

        if(isTest)
            interstitialAd = new InterstitialAd(mContext, "YOUR_FACEBOOK_PLACEMENT_ID_TEST");
        else
            interstitialAd = new InterstitialAd(mContext, "YOUR_FACEBOOK_PLACEMENT_ID");

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(this);

        // Load the interstitial ad
        interstitialAd.loadAd();
    }

    public void showAd(){
        // No readiness check is made here; the cpmAdAvailable call from onAdLoaded is what marks
        // that an ad is loaded.
        interstitialAd.show();
    }

    public static FacebookAdapter getInstance(){
        return fbHelper;
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Interstitial ad clicked callback
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
        this.cpmAdListener.cpmAdAvailable();
    }

    /**
     * The SDK's error message text is passed on unchanged as the failure reason.
     */
    @Override
    public void onError(Ad ad, AdError error) {
        // Ad error callback
        cpmAdListener.cpmAdFailedWithError(error.getErrorMessage());
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
        this.cpmAdListener.cpmAdDidHide();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        cpmAdListener.cpmAdDidShow();
        // Interstitial displayed callback
    }
}
