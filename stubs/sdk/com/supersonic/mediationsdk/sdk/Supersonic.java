/*
 * Stand-in for the Supersonic mediation SDK (an ad service, not rebuilt): only the members that
 * SupersonicAdapter calls. Each answer comes on the main looper after the call returns: the init
 * as succeeded, a load as ready, a show as opened and then closed.
 */
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Supersonic {
    private InterstitialListener listener;
    private boolean ready;

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void initInterstitial(Activity activity, String appKey, String userId) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialInitSuccess();
            }
        });
    }

    public void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onInterstitialReady();
            }
        });
    }

    public boolean isInterstitialReady() {
        return ready;
    }

    public void showInterstitial(String placementName) {
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialOpen();
                listener.onInterstitialClose();
            }
        });
    }

    private void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
