/*
 * Callbacks for an ad fetch, reporting success with a string map, or failure either with job
 * details or with a plain message.
 */
package com.telvifen.interfaces;

import java.util.HashMap;

import org.json.JSONArray;

public interface MLGetAdvertisementCallback {
	void adFetchedSuccess(HashMap<String, String> map );
	void adFetchedFail(boolean isJobError, JSONArray ar, HashMap<String, String> map);
	void adFetchedFail(String errorMsg);
}
