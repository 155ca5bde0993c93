/*
 * Stand-in for the AppLovin SDK's interstitial dialog (an ad service, not rebuilt). show() answers
 * on the main looper after it returns: the ad received (once), displayed, then hidden.
 */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog implements AppLovinAd {
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private boolean received;

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * This stub drops both the click and the video playback listeners, so clicks and playback are
     * never reported, unlike AppLovin, which calls them as the user clicks or plays video.
     */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!received) {
                    received = true;
                    loadListener.adReceived(AppLovinInterstitialAdDialog.this);
                }
                displayListener.adDisplayed(AppLovinInterstitialAdDialog.this);
                displayListener.adHidden(AppLovinInterstitialAdDialog.this);
            }
        });
    }
}
