/*
 * Stand-in for the AdColony SDK's ad listener (an ad service, not rebuilt).
 */
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    void onAdColonyAdAttemptFinished(AdColonyAd ad);

    void onAdColonyAdStarted(AdColonyAd ad);
}
