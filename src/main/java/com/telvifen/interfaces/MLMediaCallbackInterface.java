/*
 * Video player playback events; MLVideoActivity reacts to start, stop and error.
 */
package com.telvifen.interfaces;

public interface MLMediaCallbackInterface {
	void onMediaStart(int duration);
	void onMediaStop();
	void onMediaError();
}
