/*
 * Stand-in for the AppLovin SDK's interstitial entry point (an ad service, not rebuilt). An ad is
 * always ready; show() presents it through the dialog created last.
 */
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    private static AppLovinInterstitialAdDialog lastDialog;

    public static boolean isAdReadyToDisplay(Activity activity) {
        return true;
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
        lastDialog = new AppLovinInterstitialAdDialog();
        return lastDialog;
    }

    public static void show(Activity activity) {
        if (lastDialog != null) {
            lastDialog.show();
        }
    }
}
