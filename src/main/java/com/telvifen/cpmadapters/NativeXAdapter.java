/*
 * Bridges the NativeX SDK to an MLCPMNetoworkCallback. The constructor stores the activity and
 * callback, makes itself the static instance, fixes the fetch placement from the ad type and
 * starts a session. createSessionCompleted then fetches, and onEvent turns NativeX ad events into
 * available, shown, hidden or failed calls on the callback. showAd is separate and works only once
 * an ad has been fetched.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.telvifen.enums.MLAdType;
import com.telvifen.interfaces.MLCPMNetoworkCallback;

/**
 * Wraps NativeX placements. A session is created at construction and the ad for the placement of
 * the given type is fetched once it completes.
 */
public class NativeXAdapter implements SessionListener, OnAdEventV2{
    private Activity activity;
    /**
     * The adapter constructed most recently; getInstance returns it, or null before any
     * construction.
     */
    private static NativeXAdapter instance;
    /**
     * Placement chosen at construction and used only for the fetch after the session is created.
     */
    private String placement;
    private MLCPMNetoworkCallback cpmAdListener;

    public NativeXAdapter(Activity activity, MLAdType adType, boolean isCoppaCompiled, boolean isTest, MLCPMNetoworkCallback cpmAdListener){
        this.activity = activity;
        this.cpmAdListener=cpmAdListener;
        instance = this;
        placement = getPlacement(adType);
        loadInterstitialAd(isCoppaCompiled,isTest);
    }

    /**
     * The test flag picks the test or live pair of app ids, and the COPPA flag picks within the
     * pair. Each call starts another session, and so another fetch when that session succeeds.
     */
    public void loadInterstitialAd(boolean isCoppaCompiled,boolean isTest){
        if(isTest){
            if(isCoppaCompiled)
                MonetizationManager.createSession(activity, "YOUR_NATIVEX_APP_ID_TEST_COPPA", this);
            else
                MonetizationManager.createSession(activity, "YOUR_NATIVEX_APP_ID_TEST", this);
        }
        else{
            if(isCoppaCompiled)
                MonetizationManager.createSession(activity, "YOUR_NATIVEX_APP_ID_COPPA", this);
            else
                MonetizationManager.createSession(activity, "YOUR_NATIVEX_APP_ID", this);
        }
    }

    /**
     * Interstitials use the "Game Launch" placement, any other type "Level Completed".
     */
    private static String getPlacement(MLAdType adType){
        return adType==MLAdType.AD_INTERSTITIAL ? "Game Launch" : "Level Completed";
    }

    public void showAd(MLAdType adType){
        // The placement is derived again from the type given here rather than read from the field,
        // so it matches the fetched one only when the type is the same.
        MonetizationManager.showReadyAd(activity, getPlacement(adType), this);
    }

    public static NativeXAdapter getInstance(){
        return instance;
    }

    @Override
    public void createSessionCompleted(boolean success, boolean isOfferWallEnabled, String sessionId) {
        // A failed session ends here with a failure callback, and no fetch is attempted.
        if(success)
            MonetizationManager.fetchAd(activity, placement, this);
        else
            cpmAdListener.cpmAdFailedWithError("NativeX session could not be created.");
    }

    @Override
    public void onEvent(AdEvent event, String message) {
        // Fetched, displayed and dismissed map to available, shown and hidden; no ad and errors
        // are failures with the network's message.
        switch (event){
            case FETCHED:
                cpmAdListener.cpmAdAvailable();
                break;
            case DISPLAYED:
                cpmAdListener.cpmAdDidShow();
                break;
            case DISMISSED:
                cpmAdListener.cpmAdDidHide();
                break;
            // Any event other than the three cases above is reported as a failure.
            default:
                cpmAdListener.cpmAdFailedWithError(message);
        }
    }
}
