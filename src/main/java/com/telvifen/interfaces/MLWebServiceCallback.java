/*
 * Result of a web service call; MLGetDetails parses success strings as JSON.
 */
package com.telvifen.interfaces;

public interface MLWebServiceCallback {
	void onSuccess(String result);
	void onError(String errorMessage);
}
