/*
 * Stand-in for the NativeX monetization SDK's ad event listener (an ad service, not rebuilt).
 */
package com.nativex.monetization.listeners;

import com.nativex.monetization.enums.AdEvent;

public interface OnAdEventV2 {
    void onEvent(AdEvent event, String message);
}
