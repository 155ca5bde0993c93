package com.telvifen.cpmadapters;

import android.app.Activity;

import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;
import com.telvifen.enums.MLAdType;
import com.telvifen.interfaces.MLCPMNetoworkCallback;

/**
 * Wraps a Smaato interstitial, with the adapter as its own listener. The ad type and test flag pick
 * the ad space; the COPPA flag picks the publisher.
 */
public class SmaatoAdapter implements InterstitialAdListener{
    private static SmaatoAdapter instance;
    private Interstitial interstitial;
    private MLCPMNetoworkCallback cpmAdListener;

    public SmaatoAdapter(Activity activity, MLAdType adType, boolean isCoppaCompiled, boolean isTest, MLCPMNetoworkCallback cpmAdListener){
        this.cpmAdListener=cpmAdListener;
        instance = this;
        interstitial = new Interstitial(activity);
        interstitial.setInterstitialAdListener(this);
        loadInterstitialAd(adType,isCoppaCompiled,isTest);
    }

    public void loadInterstitialAd(MLAdType adType, boolean isCoppaCompiled, boolean isTest){
        if(isCoppaCompiled)
            interstitial.setPublisherId(1100000001L);
        else
            interstitial.setPublisherId(1100000000L);

        if(adType==MLAdType.AD_INTERSTITIAL)
            interstitial.setAdSpaceId(isTest ? 130000001L : 130000000L);
        else
            interstitial.setAdSpaceId(isTest ? 130000003L : 130000002L);
        interstitial.asyncLoadNewBanner();
    }

    /**
     * The ad space was chosen by type at load, so the type passed here does not change what is
     * shown. Nothing is shown before the ad is ready.
     */
    public void showAd(MLAdType adType){
        if(interstitial.isInterstitialReady())
            interstitial.show();
    }

    public static SmaatoAdapter getInstance(){
        return instance;
    }

    @Override
    public void onReadyToShow() {
        cpmAdListener.cpmAdAvailable();
    }

    @Override
    public void onWillShow() {
        cpmAdListener.cpmAdDidShow();
    }

    @Override
    public void onWillClose() {
        cpmAdListener.cpmAdDidHide();
    }

    @Override
    public void onFailedToLoadAd() {
        cpmAdListener.cpmAdFailedWithError("Error fetching Smaato Ad.");
    }
}
