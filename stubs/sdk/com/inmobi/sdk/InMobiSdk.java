/*
 * Stand-in for the InMobi SDK (an ad service, not rebuilt): only the members that InMobiAdapter
 * calls.
 */
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
    public enum LogLevel {
        DEBUG
    }

    public static void init(Context context, String accountId) {
    }

    public static void setLogLevel(LogLevel logLevel) {
    }
}
