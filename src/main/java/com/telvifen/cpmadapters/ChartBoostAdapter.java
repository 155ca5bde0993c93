package com.telvifen.cpmadapters;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.telvifen.enums.MLAdType;
import com.telvifen.interfaces.MLCPMNetoworkCallback;

/**
 * Wraps Chartboost interstitials and rewarded videos. The adType given at construction decides
 * what gets cached once the SDK has initialised.
 */
public class ChartBoostAdapter{

    private static ChartBoostAdapter instance;
    private MLAdType adType;
    private MLCPMNetoworkCallback cpmAdListener;

    public ChartBoostAdapter(Activity activity,MLAdType adType,boolean isCoppaCompiled,boolean isTest,MLCPMNetoworkCallback cpmAdListener){
        this.adType = adType;
        instance = this;
        this.cpmAdListener=cpmAdListener;

        // Chartboost is started with its credentials before the delegate is set and the lifecycle
        // calls below are made.
        if(isTest)
            Chartboost.startWithAppId(activity,"YOUR_CHARTBOOST_APP_ID_TEST","YOUR_CHARTBOOST_APP_SIGNATURE_TEST");
        else
            Chartboost.startWithAppId(activity,"YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");

        Chartboost.setImpressionsUseActivities(true);
        // The delegate has to be in place before initialisation finishes, because didInitialize
        // starts the first cache.
        Chartboost.setDelegate(delegateObj);
        // With auto-caching off, a new ad is fetched only when loadInterstitialAd is called.
        Chartboost.setAutoCacheAds(false);
        // Create, start and resume are sent once here, in that order. This class sends no later
        // lifecycle events.
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.onResume(activity);
    }


    /**
     * Caches under a location tied to the ad type: "Default" for interstitials, "Game Over" for
     * any other type. showAd must use the same location string.
     */
    public  void loadInterstitialAd(){
        if(adType==MLAdType.AD_INTERSTITIAL)
            Chartboost.cacheInterstitial("Default");
        else
            Chartboost.cacheRewardedVideo("Game Over");
    }

    /**
     * Uses the adType passed in, not the stored one, so the type shown can differ from the type
     * cached.
     */
    public void showAd(MLAdType adType){
        if(adType==MLAdType.AD_INTERSTITIAL)
            Chartboost.showInterstitial("Default");
        else
        Chartboost.showRewardedVideo("Game Over");

    }

    /**
     * Each callback forwards to the CPM listener first and then calls the base implementation.
     */
    private ChartboostDelegate delegateObj = new ChartboostDelegate() {

        @Override
        public void didInitialize() {
            // The first cache starts here, once the SDK reports it is ready.
            loadInterstitialAd();
        }

        /**
         * Called after an interstitial has been loaded from the Chartboost API
         *
         * @param location
         *         The location for the Chartboost impression type
         */
        @Override
        public void didCacheInterstitial(String location) {
            cpmAdListener.cpmAdAvailable();
            super.didCacheInterstitial(location);
        }

        /**
         * Called after a rewarded video has been loaded from the Chartboost API
         *
         * @param location
         *         The location for the Chartboost impression type
         */
        @Override
        public void didCacheRewardedVideo(String location) {
            cpmAdListener.cpmAdAvailable();
            super.didCacheRewardedVideo(location);
        }

        /**
         * Called after an interstitial has been closed.
         *
         * @param location
         *         The location for the Chartboost impression type
         */
        @Override
        public void didCloseInterstitial(String location) {
            // Close and dismiss both report hidden, so one ad may produce two hide events.
            cpmAdListener.cpmAdDidHide();
            super.didCloseInterstitial(location);
        }

        /**
         * Called after a rewarded video has been closed.
         *
         * @param location
         *         The location for the Chartboost impression type
         */
        @Override
        public void didCloseRewardedVideo(String location) {
            cpmAdListener.cpmAdDidHide();
            super.didCloseRewardedVideo(location);
        }

        /**
         * Called after an interstitial has been dismissed.
         *
         * @param location
         *         The location for the Chartboost impression type
         */
        @Override
        public void didDismissInterstitial(String location) {
            cpmAdListener.cpmAdDidHide();
            super.didDismissInterstitial(location);
        }

        /**
         * Called after a rewarded video has been dismissed.
         *
         * @param location
         *         The location for the Chartboost impression type
         */
        @Override
        public void didDismissRewardedVideo(String location) {
            cpmAdListener.cpmAdDidHide();
            super.didDismissRewardedVideo(location);
        }

        /**
         * Called after an interstitial has been displayed on the screen.
         *
         * @param location
         *         The location for the Chartboost impression type
         */
        @Override
        public void didDisplayInterstitial(String location) {
            cpmAdListener.cpmAdDidShow();
            super.didDisplayInterstitial(location);
        }

        /**
         * Called after a rewarded video has been displayed on the screen.
         *
         * @param location
         *         The location for the Chartboost impression type
         */
        @Override
        public void didDisplayRewardedVideo(String location) {
            cpmAdListener.cpmAdDidShow();
            super.didDisplayRewardedVideo(location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            // Load failures pass the error's string form as the message.
            cpmAdListener.cpmAdFailedWithError(error.toString());
            super.didFailToLoadInterstitial(location, error);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            cpmAdListener.cpmAdFailedWithError(error.toString());
            super.didFailToLoadRewardedVideo(location, error);
        }
    };

    public static ChartBoostAdapter getInstance(){
        return instance;
    }
}
