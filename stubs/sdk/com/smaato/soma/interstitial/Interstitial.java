/*
 * Stand-in for the Smaato SDK's interstitial (an ad service, not rebuilt). A load is answered as
 * ready, a show as shown and then closed, on the main looper after the call returns.
 */
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Interstitial {
    private InterstitialAdListener listener;
    private boolean ready;

    public Interstitial(Context context) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setPublisherId(long publisherId) {
    }

    public void setAdSpaceId(long adSpaceId) {
    }

    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onReadyToShow();
            }
        });
    }

    public boolean isInterstitialReady() {
        return ready;
    }

    public void show() {
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWillShow();
                listener.onWillClose();
            }
        });
    }
}
