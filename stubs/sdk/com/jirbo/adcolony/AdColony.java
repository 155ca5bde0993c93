/*
 * Stand-in for the AdColony SDK (an ad service, not rebuilt): only the members that
 * AdColonyAdapter calls. It keeps the zones of the latest configuration.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    static final Set<String> ZONES = new HashSet<String>();

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        ZONES.clear();
        ZONES.addAll(Arrays.asList(zoneIds));
    }
}
