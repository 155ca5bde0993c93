/*
 * Builds the init request from the context, posts it to the init endpoint and hands the outcome to
 * the callback as true or false. The response's token and flags go into MLWSConstant. The reward
 * is kept in a static field, which MLVideoActivity reads through getRewardInfo after a rewarded
 * video ends.
 */
package com.telvifen.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.telvifen.enums.MLLogger;
import com.telvifen.interfaces.MLGetDetailsCallback;
import com.telvifen.interfaces.MLWebServiceCallback;
import com.telvifen.network.MLWSConstant;
import com.telvifen.network.MLWebServiceHelper;
import com.telvifen.pojo.TelvifenRewardInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's initialisation request. It sends the app key with the device and app details, and on
 * success keeps the secret token, the COPPA and test flags and the reward for rewarded videos.
 */
public final class MLGetDetails {

	/**
	 * Shared by all instances and replaced by each successful init.
	 */
	private static TelvifenRewardInfo rewardInfo;

	/**
	 * Constructing the object is what sends the request; the result arrives later through the
	 * callback.
	 */
	public MLGetDetails(Context context, final MLGetDetailsCallback callback) {
		JSONObject parameters = new JSONObject();
		// If any put or the package lookup throws, the remaining keys are skipped, but the request
		// is still posted with the keys already set.
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null when no network is active; the connection type is then sent as NONE.
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			parameters.put(MLWSConstant.PRM_APP_KEY, MLAppConstants.APP_KEY);
			parameters.put(MLWSConstant.PRM_DEVICE_TYPE, MLWSConstant.PRM_FIXED_DEVICE_TYPE);
			parameters.put(MLWSConstant.PRM_SESSION_ID, MLWSConstant.getSessionId());
			parameters.put(MLWSConstant.PRM_PACKAGE_NAME, context.getPackageName());
			parameters.put(MLWSConstant.PRM_APP_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()));
			parameters.put(MLWSConstant.PRM_APP_VERSION,
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			parameters.put(MLWSConstant.PRM_OS_VERSION, Build.VERSION.RELEASE);
			parameters.put(MLWSConstant.PRM_BRAND, Build.BRAND);
			parameters.put(MLWSConstant.PRM_MANUFACTURER, Build.MANUFACTURER);
			parameters.put(MLWSConstant.PRM_MODEL, Build.MODEL);
			parameters.put(MLWSConstant.PRM_LOCALE, Locale.getDefault().toString());
			parameters.put(MLWSConstant.PRM_DEVICE_WIDTH, metrics.widthPixels);
			parameters.put(MLWSConstant.PRM_DEVICE_HEIGHT, metrics.heightPixels);
			parameters.put(MLWSConstant.PRM_CONNECTION_TYPE, networkInfo == null ? "NONE" : networkInfo.getTypeName());
		} catch (JSONException | PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		MLWebServiceHelper.post(MLWSConstant.INIT_SDK, parameters, new MLWebServiceCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// A missing or non-numeric success field throws, which leads through the catch
					// to the failure path below.
					if (obj.getInt(MLWSConstant.PRM_SUCCESS) == MLWSConstant.RESPONSE_OK) {
						// The token is required: without it getString throws before anything is
						// stored. The flags and the reward use opt reads, so missing ones become
						// false, or 0 for the count, without failing.
						MLWSConstant.setSecretToken(obj.getString(MLWSConstant.PRM_SECRET_TOKEN));
						MLWSConstant.setCoppaComplied(obj.optBoolean(MLWSConstant.PRM_COPPA_COMPLIANCE));
						MLWSConstant.setTestMode(obj.optBoolean(MLWSConstant.PRM_IS_TEST_MODE));
						rewardInfo = new TelvifenRewardInfo(obj.optString(MLWSConstant.PRM_REWARD_ITEM_NAME),
								obj.optInt(MLWSConstant.PRM_REWARD_COUNT));
						callback.detailsLoaded(true);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached for any response not handled as success, including unparsable JSON; the
				// raw result is logged.
				MLUtils.log(MLErrorConstant.ML_SDK_INIT_FAILED + " Result = " + result, MLLogger.Error);
				callback.detailsLoaded(false);
			}

			@Override
			public void onError(String errorMessage) {
				// Transport errors report false without logging here.
				callback.detailsLoaded(false);
			}
		});
	}

	/**
	 * The reward of the last successful initialisation, or null before one.
	 */
	public static TelvifenRewardInfo getRewardInfo() {
		return rewardInfo;
	}
}
