/*
 * Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): only the members that
 * AmazonAdapter calls.
 */
package com.amazon.device.ads;

public class AdRegistration {
    public static void setAppKey(String appKey) {
    }

    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }
}
