/*
 * Stand-in for the Amazon Mobile Ads SDK's ad (an ad service, not rebuilt).
 */
package com.amazon.device.ads;

public interface Ad {
}
