package com.telvifen.enums;

/**
 * Ad Sub Types
 */
public enum MLAdSubType {
    /**
     * The user is rewarded after watching the ad
     */
    AD_REWARDED,
    /**
     * The ad gives no reward and can be skipped
     */
    AD_NONREWARDED
}
