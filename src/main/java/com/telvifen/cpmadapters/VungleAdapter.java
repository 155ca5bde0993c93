/*
 * Connects the shared VunglePub object to an MLCPMNetoworkCallback. The constructor makes itself
 * the static instance and the event listener and initialises with an app id picked by the test and
 * COPPA flags. Playability and playback events are then forwarded to the callback.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;

import com.telvifen.interfaces.MLCPMNetoworkCallback;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

/**
 * Wraps Vungle video ads, with the adapter as its event listener. Initialising starts the load.
 */
public class VungleAdapter implements EventListener{
    /**
     * Set by each construction; getInstance returns it, or null before the first.
     */
    private static VungleAdapter instance;
    private VunglePub vunglePub;
    private MLCPMNetoworkCallback cpmAdListener;

    public VungleAdapter(Activity activity, boolean isCoppaCompiled, boolean isTest, MLCPMNetoworkCallback cpmAdListener){
        this.cpmAdListener=cpmAdListener;
        instance = this;
        vunglePub = VunglePub.getInstance();
        // Registered before init, so events from the load that init starts reach this adapter.
        vunglePub.setEventListeners(this);
        if(isTest){
            if(isCoppaCompiled)
                vunglePub.init(activity, "YOUR_VUNGLE_APP_ID_TEST_COPPA");
            else
                vunglePub.init(activity, "YOUR_VUNGLE_APP_ID_TEST");
        }
        else{
            if(isCoppaCompiled)
                vunglePub.init(activity, "YOUR_VUNGLE_APP_ID_COPPA");
            else
                vunglePub.init(activity, "YOUR_VUNGLE_APP_ID");
        }
    }

    public void showAd(){
        // Does nothing if no ad is playable.
        if(vunglePub.isAdPlayable())
            vunglePub.playAd();
    }

    public static VungleAdapter getInstance(){
        return instance;
    }

    /**
     * Only a change to playable is reported; losing playability sends nothing.
     */
    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        if(isAdPlayable)
            cpmAdListener.cpmAdAvailable();
    }

    @Override
    public void onAdUnavailable(String reason) {
        cpmAdListener.cpmAdFailedWithError(reason);
    }

    @Override
    public void onAdStart() {
        cpmAdListener.cpmAdDidShow();
    }

    @Override
    public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        // Reported as hidden whether or not the view completed or the call to action was clicked.
        cpmAdListener.cpmAdDidHide();
    }
}
