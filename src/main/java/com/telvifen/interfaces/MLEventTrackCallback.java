/*
 * Receives whether each tracked ad event was sent; MLVideoActivity stores each result.
 */
package com.telvifen.interfaces;

public interface MLEventTrackCallback {
	void onEventImpressionTrack(boolean isSuccess);
	void onEventClickTrack(boolean isSuccess);
	void onEventVideoViewTrack(boolean isSuccess);
}
