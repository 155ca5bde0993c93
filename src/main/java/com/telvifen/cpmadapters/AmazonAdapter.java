/*
 * Wraps one Amazon interstitial. The constructor registers the app key, with testing and logging
 * turned on only in test mode, and then loads an ad. The inner listener forwards that ad's loaded,
 * failed and dismissed events to the shared MLCPMNetoworkCallback. showAd displays the loaded ad
 * only after the SDK reports it ready.
 */
package com.telvifen.cpmadapters;

import android.content.Context;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.telvifen.interfaces.MLCPMNetoworkCallback;

public class AmazonAdapter{
    private Context mContext;
    private static AmazonAdapter instance;
    private InterstitialAd interstitialAd;
    private MLCPMNetoworkCallback cpmAdListener;

    public AmazonAdapter(Context mContext, boolean isCoppaCompiled, boolean isTest, MLCPMNetoworkCallback cpmAdListener){
        this.mContext = mContext;
        this.cpmAdListener=cpmAdListener;
        // Each construction replaces the static instance that getInstance returns.
        instance = this;

        // Registration runs before the load below, so the ad request is made under the key chosen
        // here.
        if(isTest){
            AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY_TEST");
            AdRegistration.enableTesting(true);
            AdRegistration.enableLogging(true);
        }
        else
            AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");

        loadInterstitialAd(isCoppaCompiled,isTest);
    }

    public void loadInterstitialAd(boolean isCoppaCompiled, boolean isTest){
        // Every call builds a new InterstitialAd, which replaces any earlier one that showAd would
        // otherwise use.
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setListener(new MyCustomAdListener());
        interstitialAd.loadAd();
    }

    public void showAd(){
        // Does nothing if no ad has finished loading.
        if(interstitialAd.isReady())
            interstitialAd.showAd();
    }

    public static AmazonAdapter getInstance(){
        return instance;
    }

    /**
     * This is an inner, non-static class, so its callbacks reach the enclosing adapter's
     * cpmAdListener; no show event is forwarded from here.
     */
    class MyCustomAdListener extends DefaultAdListener {

        /**
         * This event is called when an ad has loaded.
         */
        @Override
        public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
            cpmAdListener.cpmAdAvailable();
        }

        /**
         * This event is called when an ad fails to load.
         */
        @Override
        public void onAdFailedToLoad(final Ad ad, final AdError error) {
            cpmAdListener.cpmAdFailedWithError(error.getMessage());
        }

        /**
         * This event is called when the user dismisses the ad.
         */
        @Override
        public void onAdDismissed(final Ad ad) {
            cpmAdListener.cpmAdDidHide();
        }
    }
}
