/*
 * Shows an AppLovin interstitial only when the SDK already has one ready. loadInterstitialAd first
 * checks readiness. If an ad is ready, it builds a dialog, attaches load, display and video
 * playback listeners that relay to the shared MLCPMNetoworkCallback, and shows the dialog at once.
 * If no ad is ready, it reports a failure and shows nothing. showAd is a separate path that shows
 * through the static AppLovinInterstitialAd call instead of the dialog.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.telvifen.interfaces.MLCPMNetoworkCallback;

public class AppLovinAdapter{
    private Context mContext;
    private static AppLovinAdapter instance;
    private AppLovinInterstitialAdDialog interstitialAdDialog;
    private MLCPMNetoworkCallback cpmAdListener;

    public AppLovinAdapter(Context mContext, boolean isCoppaCompiled, boolean isTest, MLCPMNetoworkCallback cpmAdListener){
        this.mContext = mContext;
        this.cpmAdListener=cpmAdListener;
        // Each new adapter replaces the static instance.
        instance = this;
        loadInterstitialAd(isCoppaCompiled,isTest);
    }

    public void loadInterstitialAd(boolean isCoppaCompiled, boolean isTest){
        final AppLovinSdk sdk = AppLovinSdk.getInstance(mContext);
        // mContext must be an Activity, here and in showAd, because of the casts.
        if(AppLovinInterstitialAd.isAdReadyToDisplay(((Activity)mContext)))
        {
            interstitialAdDialog = AppLovinInterstitialAd.create(sdk, ((Activity)mContext));
            interstitialAdDialog.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    cpmAdListener.cpmAdAvailable();
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    // Code 204 is singled out as no-fill; any other code, for example -1, produces
                    // "Interstitial failed to load with error code -1".
                    if (errorCode == 204) {
                        cpmAdListener.cpmAdFailedWithError("No-fill: No ads are currently available for this device/country");
                    } else {
                        cpmAdListener.cpmAdFailedWithError("Interstitial failed to load with error code " + errorCode);
                    }
                }
            });

            // Show and hide are reported both from this display listener and from the video
            // playback listener below.
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    cpmAdListener.cpmAdDidShow();
                }
                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    cpmAdListener.cpmAdDidHide();
                }
            });

            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    // unused
                }
            });

            interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    cpmAdListener.cpmAdDidShow();
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    cpmAdListener.cpmAdDidHide();
                }
            });

            // The dialog is shown as soon as the listeners are attached; the code does not wait
            // for adReceived.
            interstitialAdDialog.show();
        }
        else{
            // When no ad is ready, an error is reported and no dialog is created, so
            // interstitialAdDialog keeps whatever value it held before.
            cpmAdListener.cpmAdFailedWithError("");
        }
    }

    public void showAd(){
        // Shows through the static AppLovinInterstitialAd API rather than interstitialAdDialog,
        // and does nothing when no ad is ready.
        if(AppLovinInterstitialAd.isAdReadyToDisplay(((Activity)mContext))){
            AppLovinInterstitialAd.show(((Activity)mContext));
        }
    }

    public static AppLovinAdapter getInstance(){
        return instance;
    }
}
