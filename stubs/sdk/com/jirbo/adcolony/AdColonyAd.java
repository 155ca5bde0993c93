/*
 * Stand-in for the AdColony SDK's ad (an ad service, not rebuilt).
 */
package com.jirbo.adcolony;

public class AdColonyAd {
    public boolean noFill() {
        return false;
    }

    public boolean skipped() {
        return false;
    }
}
