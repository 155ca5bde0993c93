/*
 * Connects Unity Ads to an MLCPMNetoworkCallback, forwarding fetch results and show and hide
 * events; showAd plays a fetched ad.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;

import com.telvifen.interfaces.MLCPMNetoworkCallback;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

/**
 * Wraps Unity Ads, with the adapter as its listener. Initialising starts the fetch.
 */
public class UnityAdapter implements IUnityAdsListener{
    /**
     * Set by each construction; getInstance returns it, or null before the first.
     */
    private static UnityAdapter instance;
    private MLCPMNetoworkCallback cpmAdListener;

    public UnityAdapter(Activity activity, boolean isCoppaCompiled, boolean isTest, MLCPMNetoworkCallback cpmAdListener){
        this.cpmAdListener=cpmAdListener;
        instance = this;
        // Test mode is set before init, so it is already in place when init starts fetching.
        UnityAds.setTestMode(isTest);
        // The COPPA flag picks the game id; the test flag only sets test mode.
        if(isCoppaCompiled)
            UnityAds.init(activity, "YOUR_UNITY_GAME_ID_COPPA", this);
        else
            UnityAds.init(activity, "YOUR_UNITY_GAME_ID", this);
    }

    public void showAd(){
        // Does nothing if no ad has been fetched.
        if(UnityAds.canShow())
            UnityAds.show();
    }

    public static UnityAdapter getInstance(){
        return instance;
    }

    @Override
    public void onFetchCompleted() {
        cpmAdListener.cpmAdAvailable();
    }

    @Override
    public void onFetchFailed() {
        // The callback carries no error details, so the failure message is fixed.
        cpmAdListener.cpmAdFailedWithError("Error fetching Unity Ad.");
    }

    @Override
    public void onShow() {
        cpmAdListener.cpmAdDidShow();
    }

    @Override
    public void onHide() {
        cpmAdListener.cpmAdDidHide();
    }
}
