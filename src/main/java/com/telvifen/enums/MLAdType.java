package com.telvifen.enums;

/**
 * Ad Types
 */
public enum MLAdType {
    /**
     * To use AD_INTERSTITIAL type ads in your app
     */
    AD_INTERSTITIAL,
    /**
     * To use AD_VIDEO type ads in your app
     */
    AD_VIDEO,
    /**
     * To use video & interstitial type ads in your app
     */
    AD_BOTH
}
