/*
 * Outcome of SDK initialisation, with a message on failure.
 */
package com.telvifen.interfaces;

public interface TelvifenSDKListener {
	void telvifenInitSdkSuccessful();
	void telvifenInitSdkFailedWithError(String message);
}
