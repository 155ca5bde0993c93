/*
 * Stand-in for the AdColony SDK (an ad service, not rebuilt): only the members that
 * AdColonyAdapter calls.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
    }
}
