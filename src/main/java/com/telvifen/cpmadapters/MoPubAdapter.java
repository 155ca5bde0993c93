/*
 * Loads one MoPub interstitial from an ad unit string chosen by ad type and test flag, with this
 * adapter as its listener. Load, failure, shown and dismissed events are forwarded to the shared
 * MLCPMNetoworkCallback; clicks are not. showAd shows the ad only when MoPub reports it ready.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;
import android.content.Context;

import com.telvifen.enums.MLAdType;
import com.telvifen.interfaces.MLCPMNetoworkCallback;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubAdapter implements MoPubInterstitial.InterstitialAdListener{
    private Context mContext;
    /**
     * Each constructor overwrites this, so getInstance returns the newest adapter.
     */
    private static MoPubAdapter instance;
    private MoPubInterstitial mInterstitial;
    private MLCPMNetoworkCallback cpmAdListener;

    public MoPubAdapter(Context mContext, MLAdType adType,boolean isCoppaCompiled,boolean isTest,MLCPMNetoworkCallback cpmAdListener){
        this.mContext = mContext;
        this.cpmAdListener=cpmAdListener;
        instance = this;
        loadInterstitialAd(adType,isCoppaCompiled,isTest);
    }

    public void loadInterstitialAd(MLAdType adType,boolean isCoppaCompiled,boolean isTest){
        // mContext must be an Activity, and any adType other than AD_INTERSTITIAL selects a
        // rewarded ad unit string.
        if(adType==MLAdType.AD_INTERSTITIAL){
            if(isTest)
            mInterstitial = new MoPubInterstitial((Activity)mContext,"YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_TEST");
            else
            mInterstitial = new MoPubInterstitial((Activity)mContext,"YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
        }
        else{
            if(isTest)
                mInterstitial = new MoPubInterstitial((Activity)mContext,"YOUR_MOPUB_REWARDED_AD_UNIT_ID_TEST");
            else
            mInterstitial = new MoPubInterstitial((Activity)mContext,"YOUR_MOPUB_REWARDED_AD_UNIT_ID");
        }
        // The listener is attached before load, so the load result is delivered to this adapter.
        mInterstitial.setInterstitialAdListener(this);
        mInterstitial.load();
    }

    public void showAd(){
        // Skips showing, with no report, when nothing is loaded.
        if(mInterstitial.isReady())
        mInterstitial.show();
    }

    public static MoPubAdapter getInstance(){
        return instance;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        cpmAdListener.cpmAdAvailable();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial,MoPubErrorCode errorCode) {
        // The failure text is the error code's enum constant name.
        cpmAdListener.cpmAdFailedWithError(""+errorCode.name().toString());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        cpmAdListener.cpmAdDidShow();
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        cpmAdListener.cpmAdDidHide();
    }
}
