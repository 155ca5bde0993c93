/*
 * Stand-in for the AdColony SDK's video ad (an ad service, not rebuilt). show() answers on the
 * main looper after it returns: for a configured zone the ad started, then the attempt finished;
 * for any other zone the attempt finished with no fill.
 */
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyVideoAd extends AdColonyAd {
    private AdColonyAdListener listener;
    private final String zoneId;

    public AdColonyVideoAd(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public boolean noFill() {
        return !AdColony.ZONES.contains(zoneId);
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!noFill()) {
                    listener.onAdColonyAdStarted(AdColonyVideoAd.this);
                }
                listener.onAdColonyAdAttemptFinished(AdColonyVideoAd.this);
            }
        });
    }
}
