/*
 * Initializes the InMobi SDK, then builds and loads one InMobiInterstitial. Its numeric argument
 * is picked from eight fixed values according to the ad type, test flag and COPPA flag. The
 * adapter is the ad's listener and forwards load success, load failure, display and dismissal to
 * the shared MLCPMNetoworkCallback; interaction, reward and leave-application events are not
 * forwarded. showAd displays an ad only when it is ready.
 */
package com.telvifen.cpmadapters;

import android.content.Context;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.telvifen.enums.MLAdType;
import com.telvifen.interfaces.MLCPMNetoworkCallback;

import java.util.Map;

public class InMobiAdapter implements InMobiInterstitial.InterstitialAdListener{
    private Context mContext;
    /**
     * Each constructor call replaces this, so getInstance returns the newest adapter.
     */
    private static InMobiAdapter instance;
    private InMobiInterstitial interstitialAd;
    private MLCPMNetoworkCallback cpmAdListener;
    public InMobiAdapter(Context mContext, MLAdType adType, boolean isCoppaCompiled, boolean isTest, MLCPMNetoworkCallback cpmAdListener){
        this.mContext = mContext;
        this.cpmAdListener=cpmAdListener;
        instance = this;
        // The SDK is initialized before loadInterstitialAd creates the ad object, and debug
        // logging is set whatever the value of isTest.
        InMobiSdk.init(this.mContext, "YOUR_INMOBI_ACCOUNT_ID");
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        loadInterstitialAd(adType,isCoppaCompiled,isTest);
    }

    public void loadInterstitialAd(MLAdType adType, boolean isCoppaCompiled,boolean isTest){

        // Any adType other than AD_INTERSTITIAL takes the second group of four values. For
        // example, AD_INTERSTITIAL with isTest false and isCoppaCompiled true selects
        // 1461293974128L.
        if(adType==MLAdType.AD_INTERSTITIAL){
            if(isTest){
                if(isCoppaCompiled)
                    interstitialAd = new InMobiInterstitial(mContext, 1462566906488L, this);
                else
                    interstitialAd = new InMobiInterstitial(mContext, 1464205590592L, this);
            }
            else{
                if(isCoppaCompiled)
                    interstitialAd = new InMobiInterstitial(mContext, 1461293974128L, this);
                else
                    interstitialAd = new InMobiInterstitial(mContext, 1464282357436L, this);
            }
        }
        else{
            if(isTest){
                if(isCoppaCompiled)
                    interstitialAd = new InMobiInterstitial(mContext, 1460035811468L, this);
                else
                    interstitialAd = new InMobiInterstitial(mContext, 1457929545354L, this);
            }
            else{
                if(isCoppaCompiled)
                    interstitialAd = new InMobiInterstitial(mContext, 1463203071716L, this);
                else
                    interstitialAd = new InMobiInterstitial(mContext, 1460827800055L, this);
            }
        }
        // The adapter was passed to the constructor as the listener, so load results come back to
        // the callbacks below.
        interstitialAd.load();
    }

    public void showAd(){
        // Does nothing if loading has not succeeded yet.
        if(interstitialAd.isReady())
            interstitialAd.show();
    }

    public static InMobiAdapter getInstance(){
        return instance;
    }


    @Override
    public void onAdDismissed(InMobiInterstitial ad) {
        cpmAdListener.cpmAdDidHide();
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial ad) {
        cpmAdListener.cpmAdDidShow();
    }

    @Override
    public void onAdInteraction(InMobiInterstitial ad,Map<Object, Object> params) {

    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial ad,InMobiAdRequestStatus status) {
        // The failure reason is the request status message.
        cpmAdListener.cpmAdFailedWithError(status.getMessage());
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial ad) {
        cpmAdListener.cpmAdAvailable();
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial ad,Map<Object, Object> params) {


    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial ad) {

    }
}
