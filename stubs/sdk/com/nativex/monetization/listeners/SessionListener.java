/*
 * Stand-in for the NativeX monetization SDK's session listener (an ad service, not rebuilt).
 */
package com.nativex.monetization.listeners;

public interface SessionListener {
    void createSessionCompleted(boolean success, boolean isOfferWallEnabled, String sessionId);
}
