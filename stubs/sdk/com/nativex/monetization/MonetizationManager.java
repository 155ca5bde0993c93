/*
 * Stand-in for the NativeX monetization SDK (an ad service, not rebuilt): only the members that
 * NativeXAdapter calls. Each answer comes on the main looper after the call returns: a session as
 * created, a fetch as fetched, a show as displayed and then dismissed.
 */
package com.nativex.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;

public class MonetizationManager {

    public static void createSession(Activity activity, String appId, final SessionListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.createSessionCompleted(true, false, "session");
            }
        });
    }

    public static void fetchAd(Activity activity, final String placement, final OnAdEventV2 listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(AdEvent.FETCHED, placement);
            }
        });
    }

    public static void showReadyAd(Activity activity, final String placement, final OnAdEventV2 listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(AdEvent.DISPLAYED, placement);
                listener.onEvent(AdEvent.DISMISSED, placement);
            }
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
