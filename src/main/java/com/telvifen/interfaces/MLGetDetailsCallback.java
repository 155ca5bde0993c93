/*
 * Reports the SDK init outcome; MLGetDetails passes true only on success.
 */
package com.telvifen.interfaces;

public interface MLGetDetailsCallback {
	void detailsLoaded(boolean result);
}
