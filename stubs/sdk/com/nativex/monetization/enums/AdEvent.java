/*
 * Stand-in for the NativeX monetization SDK's ad events (an ad service, not rebuilt).
 */
package com.nativex.monetization.enums;

public enum AdEvent {
    FETCHED, NO_AD, ERROR, DISPLAYED, DISMISSED
}
