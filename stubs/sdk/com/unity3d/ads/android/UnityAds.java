/*
 * Stand-in for the Unity Ads SDK (an ad service, not rebuilt): only the members that UnityAdapter
 * calls. Each answer comes on the main looper after the call returns: the init as fetched, a show
 * as shown and then hidden.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean canShow;

    public static void setTestMode(boolean testMode) {
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                canShow = true;
                listener.onFetchCompleted();
            }
        });
    }

    public static boolean canShow() {
        return canShow;
    }

    public static boolean show() {
        canShow = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onShow();
                listener.onHide();
            }
        });
        return true;
    }
}
