/*
 * Stand-in for Fabric (the host of the Crashlytics crash-report service, not rebuilt): starting
 * the app's kits does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
