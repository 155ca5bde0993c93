/*
 * Stand-in for the Vungle SDK's event listener (an ad service, not rebuilt).
 */
package com.vungle.publisher;

public interface EventListener {
    void onAdPlayableChanged(boolean isAdPlayable);

    void onAdUnavailable(String reason);

    void onAdStart();

    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);
}
