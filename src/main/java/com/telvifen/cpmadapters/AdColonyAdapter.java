/*
 * Configures the AdColony SDK with one of four app and zone pairs, chosen by the test and COPPA
 * flags, and then at once requests and plays a video ad for that zone. Results reach the shared
 * MLCPMNetoworkCallback only through the two AdColony listener methods: a start reports a show,
 * and a finished attempt reports either a failure or a hide.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;
import android.content.Context;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.telvifen.interfaces.MLCPMNetoworkCallback;

public class AdColonyAdapter implements AdColonyAdListener{

    private Context mContext;
    /**
     * Each constructor call overwrites this, so getInstance returns the newest adapter, or null
     * before any exists.
     */
    private static AdColonyAdapter instance;
    private MLCPMNetoworkCallback cpmAdListener;
    /**
     * Assigned inside each configure call, so showAd plays the zone that was just configured; it
     * stays null until loadInterstitialAd runs.
     */
    private String zoneId;

    public AdColonyAdapter(Context mContext,boolean isCoppaCompiled,boolean isTest,MLCPMNetoworkCallback cpmAdListener){
        this.mContext = mContext;
        this.cpmAdListener=cpmAdListener;
        instance = this;
        loadInterstitialAd(isCoppaCompiled,isTest);
    }

    /**
     * mContext must be an Activity, because every branch casts it.
     */
    public void loadInterstitialAd(boolean isCoppaCompiled,boolean isTest){
        if(isTest){
            if(isCoppaCompiled)
                AdColony.configure( ((Activity)mContext), "version:1.0;store:google;", "YOUR_ADCOLONY_APP_ID_TEST_COPPA", zoneId = "YOUR_ADCOLONY_ZONE_ID_TEST_COPPA" );
            else
                AdColony.configure( ((Activity)mContext), "version:1.0;store:google;", "YOUR_ADCOLONY_APP_ID_TEST", zoneId = "YOUR_ADCOLONY_ZONE_ID_TEST" );

        }
        else {
            if(isCoppaCompiled)
                AdColony.configure( ((Activity)mContext), "version:1.0;store:google;", "YOUR_ADCOLONY_APP_ID_COPPA", zoneId = "YOUR_ADCOLONY_ZONE_ID_COPPA" );
            else
                AdColony.configure( ((Activity)mContext), "version:1.0;store:google;", "YOUR_ADCOLONY_APP_ID", zoneId = "YOUR_ADCOLONY_ZONE_ID" );
        }
        // No load callback is awaited; the ad is requested right after configuring.
        showAd();
    }

    public void showAd(){
        AdColonyVideoAd ad = new AdColonyVideoAd( zoneId );
        ad.withListener( this );
        ad.show();
    }

    public static AdColonyAdapter getInstance(){
        return instance;
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        // No fill is reported as a failure; any other finished attempt is reported as the ad
        // closing.
        if(adColonyAd.noFill()){
            cpmAdListener.cpmAdFailedWithError("Error fetching AdColony Ad.");
        }else{
            cpmAdListener.cpmAdDidHide();
        }
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
        cpmAdListener.cpmAdDidShow();
        // A skipped ad reports a hide straight after its show.
        if (adColonyAd.skipped()){
            cpmAdListener.cpmAdDidHide();
        }

    }
}
