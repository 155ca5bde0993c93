/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt): only the members that
 * AppLovinAdapter calls.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }
}
