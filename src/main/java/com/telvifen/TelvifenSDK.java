package com.telvifen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.telvifen.activity.MLECPMHelper;
import com.telvifen.activity.MLInterstitialActivity;
import com.telvifen.activity.MLVideoActivity;
import com.telvifen.enums.MLAdSubType;
import com.telvifen.enums.MLAdType;
import com.telvifen.enums.MLCPMNetworks;
import com.telvifen.enums.MLLogger;
import com.telvifen.enums.MLResourceImages;
import com.telvifen.interfaces.MLGetAdvertisementCallback;
import com.telvifen.interfaces.MLGetDetailsCallback;
import com.telvifen.interfaces.MLWebServiceCallback;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.interfaces.TelvifenSDKListener;
import com.telvifen.network.MLInterstitialCacheAdsAsyncTask;
import com.telvifen.network.MLVideoCacheAdsAsyncTask;
import com.telvifen.network.MLWSConstant;
import com.telvifen.network.MLWebServiceHelper;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.sessions.MLAppStateWatcher;
import com.telvifen.sessions.MLJobScheduler;
import com.telvifen.utils.MLAppConstants;
import com.telvifen.utils.MLErrorConstant;
import com.telvifen.utils.MLGetDetails;
import com.telvifen.utils.MLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Context, activity, ad map and listeners are static. The most recently set activity and listeners
 * therefore apply to every caller, whichever instance set them.
 */
public final class TelvifenSDK implements MLGetDetailsCallback {

	private TelvifenSDKListener sdkInterface;
	private static TelvifenSDK telviFenObj;
	private static Context mContext;
	private static HashMap<String, MLAdDetailsModel> adMap;
	private boolean isFirst = true;
	private static Activity activity;
	private static TelvifenAdListenerWithPlacementId adWithPid;
	private static TelvifenAdListener adListener;
	private boolean isCPM = false;
	private boolean isActive = false;
	public boolean isLogEnabled = true;

	private static MLJobScheduler sJobDispatcher;
	private static MLAppStateWatcher sAppStateWatcher;
	private static long sBackgroundingTime = 0;
	private static long sSessionTimeout = 30000L;

	/**
	 * Constructing always replaces the stored instance, activity and context. An existing ad map
	 * is kept so cached ads outlive a new instance.
	 */
	public TelvifenSDK(Activity activity) {
		mContext = activity.getApplicationContext();
		TelvifenSDK.activity = activity;
		telviFenObj = this;
		if (adMap == null) {
			adMap = new HashMap<String, MLAdDetailsModel>();
		}
	}

	/**
	 * Only the first call creates the instance. Later calls return it unchanged and ignore the
	 * activity passed in.
	 */
	public static TelvifenSDK getInstance(Activity activity) {

		if (telviFenObj == null) {
			telviFenObj = new TelvifenSDK(activity);
			TelvifenSDK.activity = activity;
		}

		return telviFenObj;
	}

	/**
	 * Method to get an instance of the mobylift sdk.
	 * 
	 * @return object of the TelvifenSDK.
	 */
	public static TelvifenSDK getInstance() {
		// Returns null until an instance is constructed, and again after onDestroy.
		return telviFenObj;
	}

	public static String getSdkVersion() {
		return MLAppConstants.SDK_VERSION;
	}

	/**
	 * Method to set the mobylift log level.
	 * 
	 * @param userSetLogLevel
	 *            : log level.
	 */
	public void setTelviFenLogLevel(int userSetLogLevel) {
		MLUtils.setLogType(userSetLogLevel);
	}

	/**
	 * Method to set the log visibility. Set visibility to false to disable the logs, set it to
	 * true to enable them.
	 * 
	 * @param visibility
	 */
	public void shouldShowLog(boolean visibility) {
		this.isLogEnabled = visibility;
	}

	/**
	 * *** This method is for internal use of the mobyfit sdk only ***
	 * 
	 * @return
	 */
	public static HashMap<String, MLAdDetailsModel> getAdMapInstance() {
		return adMap;
	}

	@SuppressLint("NewApi")
	public void initSDKWithAppKey(Context context, String appKey) {
		MLUtils.log("Telvifen SDK Version = " + TelvifenSDK.getSdkVersion(), MLLogger.Verbose);
		// The image copy starts before the key and API checks, so it runs even when initialisation
		// is rejected. It reads mContext, which the constructor has already set.
		downloadImageToSDCard();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (appKey != null && appKey.trim().length() > 0) {
				TelvifenSDK.mContext = context;
				MLAppConstants.APP_KEY = appKey;
				// isFirst and isActive belong to the instance. A new instance created after
				// onDestroy starts another scheduler and session.
				if (isFirst) {
					initSessions();
					isFirst = false;
				}
			} else {
				Log.e(MLAppConstants.TAG, MLErrorConstant.APP_KEY_MISSING);
			}
		} else {
			Log.e(MLAppConstants.TAG, MLErrorConstant.ANDROID_LOWER_VERSION);
		}
	}

	/**
	 * *** This method is for internal use of the mobyfit sdk only ***
	 */
	private void downloadImageToSDCard() {
		// Copies each bundled image from assets into files/telvifen_images and records its absolute
		// path on the enum entry. Any exception stops the loop, leaving later images without a
		// path.
		final Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					for (MLResourceImages resImage : MLResourceImages.values()) {
						InputStream in = mContext.getAssets().open(resImage.imageName);
						if (in != null) {
							File file = new File(mContext.getFilesDir() + "/telvifen_images");
							if (!file.exists()) {
								file.mkdirs();
							}

							file = new File(file, resImage.imageName);
							// An existing file is reused as it is; only its path is recorded
							// again.
							if (!file.exists()) {
								MLUtils.log("download path = " + file.getAbsolutePath(), MLLogger.Error);
								FileOutputStream outputStream = new FileOutputStream(file);
								// available() is only an estimate and is used for the progress log
								// alone.
								int totalSize = in.available();
								int downloadedSize = 0;
								byte[] buffer = new byte[1024];
								int bufferLength = 0; // used to store a temporary size of the buffer
								try {
									while ((bufferLength = in.read(buffer)) > 0) {
										outputStream.write(buffer, 0, bufferLength);
										downloadedSize += bufferLength;
										MLUtils.log("Progress : downloadedSize:" + downloadedSize + "totalSize:" + totalSize, MLLogger.Info);
									}
								} finally {
									// close the output stream when complete, or when a write fails //
									outputStream.close();
								}
								Log.d("test", "Image Saved in sdcard..");
							}
							in.close();
							resImage.setImageUrl(file.getAbsolutePath());
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();

				}
			}
		});
		t.start();
	}

	/**
	 * Method to set the SDK event listener. The SDK event listener is invoked for Initialization
	 * SDK event.
	 * 
	 * @param sdkInterface
	 *            : TelvifenSDKListener type object.
	 */
	public void setSDKListener(TelvifenSDKListener sdkInterface) {
		this.sdkInterface = sdkInterface;
	}

	/**
	 * Method to register the ad event callback listener, which is used for various ad event
	 * callbacks to notify the ad events, that can be used to implement custom logic. The ad event
	 * callbacks are identified by the ad placement id.
	 * 
	 * @param adWithPid
	 *            : TelvifenAdListenerWithPlacementId type object.
	 */
	public void setTelvifenAdListenerWithPlacementId(TelvifenAdListenerWithPlacementId adWithPid) {
		this.adWithPid = adWithPid;
	}

	/**
	 * *** This method is for internal use of the mobyfit sdk only ***
	 * 
	 * @return
	 */
	public static TelvifenAdListenerWithPlacementId getAdListenerWithPlacementId() {
		return adWithPid;
	}

	/**
	 * Method to register the ad event callback listener, which is used for various ad event
	 * callbacks to notify the ad events, that can be used to implement custom logic. The ad event
	 * callbacks are identified by the TelvifenSDK library only.
	 * 
	 * @param adListener
	 *            : TelvifenAdListener type object.
	 */
	public void setTelvifenAdListener(TelvifenAdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * *** This method is for internal use of the mobyfit sdk only ***
	 * 
	 * @return
	 */
	public static TelvifenAdListener getTelvifenAdListener() {
		return adListener;
	}

	/**
	 * setSDKListener must be called before the details load finishes, because the listener is
	 * called without a null check.
	 */
	@Override
	public void detailsLoaded(boolean result) {

		if (result) {
			MLUtils.log(MLErrorConstant.ML_SDK_INIT_SUCCESS, MLLogger.Info);
			sdkInterface.telvifenInitSdkSuccessful();
		} else {
			MLUtils.log(
					MLErrorConstant.ML_SDK_INIT_FAILED,
					MLLogger.Info);
			sdkInterface.telvifenInitSdkFailedWithError(MLErrorConstant.GENERAL_ERROR);
		}
	}

	/**
	 * Replaces the static listener and caches under the default key used for ads without a
	 * placement id.
	 */
	public void cacheAd(TelvifenAdListener adListener) {
		this.adListener = adListener;
		getAdvertisement(MLAppConstants.KEY_DEFAULT_AD, new MLGetAdvertisementCallback() {

			@Override
			public void adFetchedSuccess(HashMap<String, String> map) {
				MLAdDetailsModel adDetailModel = new MLAdDetailsModel();

				adDetailModel.setAdSource(map.get("ad_source"));
				adDetailModel.setAppName(map.get("app_name"));
				adDetailModel.setStoreUrl(Uri.parse(map.get("app_store_url")));
				adDetailModel.setCampaignId(map.get("campaign_id"));
				adDetailModel.setCampaignType(map.get("campaign_type"));
				adDetailModel.setPlatformType(Integer.parseInt(map.get("ad_platform_type")));

				// ad_type "1" is interstitial and any other value is treated as video. For video,
				// skip_video, mute_video and change_orientation must be present, since equals is
				// called on the value. ad_platform_type must be present and numeric for parseInt
				// above.
				if (map.get("ad_type").equals(MLAppConstants.AD_TYPE_INTERSTITIAL)) {
					adDetailModel.setAdType(MLAdType.AD_INTERSTITIAL);

				} else {
					adDetailModel.setAdType(MLAdType.AD_VIDEO);

					if (map.get("skip_video").equals("1")) {
						adDetailModel.setIsSkipVideoEnabled(true);
						adDetailModel.setSkipVideoDuration(map.get("skip_duration"));
					} else {
						adDetailModel.setIsSkipVideoEnabled(false);
					}

					if (map.get("mute_video").equals("1")) {
						adDetailModel.setMuteVideoDefault(true);
					} else {
						adDetailModel.setMuteVideoDefault(false);
					}

					if (map.get("change_orientation").equals("1")) {
						adDetailModel.setIsChangeOrientationEnabled(true);
					} else {
						adDetailModel.setIsChangeOrientationEnabled(false);
					}

					// A missing rating or count is stored as 0.
					if (map.get("app_rating") != null) {
						adDetailModel.setAppRating(Float.parseFloat(map.get("app_rating")));
					} else {
						adDetailModel.setAppRating(Float.parseFloat("0.0"));
					}

					if (map.get("app_rate_count") != null) {
						String countStr = map.get("app_rate_count");
						if (countStr != null) {
							// Thousands separators are removed before parsing, so "12,345" becomes
							// 12345.
							countStr = countStr.replace(",", "");
							adDetailModel.setAppRateCount(Long.parseLong(countStr));
						} else {
							adDetailModel.setAppRateCount(Long.parseLong("0"));
						}
					} else {
						adDetailModel.setAppRateCount(Long.parseLong("0"));
					}
				}

				if (map.get("ad_sub_type").equals(MLAppConstants.AD_SUBTYPE_REWARDED)) {
					adDetailModel.setAdSubType(MLAdSubType.AD_REWARDED);

				} else {
					adDetailModel.setAdSubType(MLAdSubType.AD_NONREWARDED);

				}

				adDetailModel.setTrackingCode(map.get("tracking_code"));
				adDetailModel.setTrackingUrl(map.get("trackingUrl"));
				// The tracking flags start cleared for each newly fetched ad.
				adDetailModel.setImpressionEventTracked(false);
				adDetailModel.setVideoViewEventTracked(false);
				adDetailModel.setClickEventTracked(false);
				adMap.put(MLAppConstants.KEY_DEFAULT_AD, adDetailModel);
				// isCPM is one flag shared by every placement. A direct ad clears it and a
				// priority list sets it. showAd and showAdWithPlacementId both read the latest
				// value, whichever placement they are asked to show.
				isCPM = false;
				// The video type selects the video task; any other value uses the interstitial task with the
				// portrait and landscape images.
				if (map.get("ad_type").equals(MLAppConstants.AD_TYPE_VIDEO)) { // video
					new MLVideoCacheAdsAsyncTask(mContext, adMap, MLAppConstants.KEY_DEFAULT_AD,
							TelvifenSDK.adListener, map.get("video_file_path"), map.get("portrait_image_file_path"),
							map.get("landscape_image_file_path"), map.get("app_icon"));
				} else { // interstitial
					new MLInterstitialCacheAdsAsyncTask(mContext, adMap, MLAppConstants.KEY_DEFAULT_AD,
							TelvifenSDK.adListener).execute(map.get("portrait_image_file_path"),
							map.get("landscape_image_file_path"));
				}
			}

			@Override
			public void adFetchedFail(String errorMsg) {
				MLUtils.log(errorMsg, MLLogger.Info);
				adListener.adFailedWithError(errorMsg);
			}

			// Status 503 path. The model keeps only the ad type and tracking code, then the listed
			// networks are handed to cacheAnyAd under the default key.
			@Override
			public void adFetchedFail(boolean flag, JSONArray jsonArray, HashMap<String, String> map) {

				MLAdDetailsModel adDetailModel = new MLAdDetailsModel();

				MLAdType adType = null;
				if (map.get("ad_type").equals(MLAppConstants.AD_TYPE_VIDEO)) { // video

					adDetailModel.setAdType(MLAdType.AD_VIDEO);
					adType = MLAdType.AD_VIDEO;
				} else { // interstitial
					adDetailModel.setAdType(MLAdType.AD_INTERSTITIAL);
					adType = MLAdType.AD_INTERSTITIAL;
				}

				adDetailModel.setTrackingCode(map.get("tracking_code"));
				adMap.put(MLAppConstants.KEY_DEFAULT_AD, adDetailModel);
				cacheAnyAd(MLAppConstants.KEY_DEFAULT_AD, jsonArray, adType, map.get("tracking_code"),
						TelvifenSDK.adListener, null);
			}
		});

	}

	/**
	 * Method to display the cached ad. The ad event callbacks are identified by the TelvifenSDK
	 * library only.
	 *
	 */
	public void showAd() {
		// After a priority list, the ad is shown through the network named by the stored ad source
		// rather than by an SDK activity.
		if (isCPM) {
			showAnyAd(MLAppConstants.KEY_DEFAULT_AD);
		} else {
			// An ad is launched only after the cache tasks have marked its entry loaded.
			if (adMap.get(MLAppConstants.KEY_DEFAULT_AD) != null && adMap.get(MLAppConstants.KEY_DEFAULT_AD).getIsAdLoaded()) {
				// mContext may be the application context, which starts an activity only in a new task.
				if (adMap.get(MLAppConstants.KEY_DEFAULT_AD).getAdType().equals(MLAdType.AD_INTERSTITIAL)) {
					mContext.startActivity(new Intent(mContext, MLInterstitialActivity.class).putExtra(
							MLAppConstants.PRM_PLACEMENT_ID, MLAppConstants.KEY_DEFAULT_AD).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else {
					mContext.startActivity(new Intent(mContext, MLVideoActivity.class).putExtra(MLAppConstants.IS_REPLAY, false)
							.putExtra(MLAppConstants.PRM_PLACEMENT_ID, MLAppConstants.KEY_DEFAULT_AD).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			} else {
				Log.e("TelviFenSDK", "Ad without placement id not found.'");
			}

		}
	}

	/**
	 * *** This method is for internal use of the mobyfit sdk only ***
	 */
	private void cacheAnyAd(String placementId, JSONArray mJSonArray,
			final MLAdType adType, String trackingcode, final TelvifenAdListener adListener,
			final TelvifenAdListenerWithPlacementId adListenerForLib) {
		// Network names are taken from each entry's "portal" field in array order. An empty list
		// reports "No ad found." to adListener if set, otherwise to adListenerForLib, so callers
		// pass exactly one non-null listener. A malformed entry reports the same.
		try {
			ArrayList<String> portals = new ArrayList<String>();
			for (int i = 0; i < mJSonArray.length(); i++) {
				portals.add(mJSonArray.getJSONObject(i).get("portal").toString());
			}
			String[] data = portals.toArray(new String[portals.size()]);

			if (portals.size() > 0) {
				isCPM = true;
				// Uses the activity from the most recent constructor or getInstance call.
				MLECPMHelper mHelper = MLECPMHelper.getInstance(activity);
				mHelper.init(data, placementId, trackingcode, adType, adListener, adListenerForLib);
			} else {
				if (adListener != null) {
					adListener.adFailedWithError(MLErrorConstant.ML_NO_AD_FOUND);
				} else {
					adListenerForLib.adFailedForPlacementId(placementId, MLErrorConstant.ML_NO_AD_FOUND);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (adListener != null) {
				adListener.adFailedWithError(MLErrorConstant.ML_NO_AD_FOUND);
			} else {
				adListenerForLib.adFailedForPlacementId(placementId, MLErrorConstant.ML_NO_AD_FOUND);
			}
		}
	}

	/**
	 * *** This method is for internal use of the mobyfit sdk only ***
	 */
	private void showAnyAd(String placementId) {
		// isCPM is shared, so it can route here a placement that holds no ad.
		if (adMap.get(placementId) == null) {
			Log.e("TelviFenSDK", "Ad with placement id '" + placementId + "' not found.");
			return;
		}
		MLAdType adtype = adMap.get(placementId).getAdType();
		String cpmNetworkCode = adMap.get(placementId).getAdSource();
		MLCPMNetworks.showNetworkAd(cpmNetworkCode, adtype);
	}

	/**
	 * Method to cache the ad. This method used at the time of interstitial ad placement, this
	 * method also used at the time in the video ad placements. This method allows user to fetch the
	 * ad, if available, from the TelviFen Ad server.The ad event callbacks are identified by the
	 * ad placement id..
	 *
	 * @param placementId
	 *            - Advertisement placement ID from TelviFen developer portal.
	 * @param adWithPid
	 *            : TelvifenAdListenerWithPlacementId type object.
	 */
	public void cacheAdWithPlacementId(final String placementId, TelvifenAdListenerWithPlacementId adWithPid) {
		// The listener is captured here, so success and plain failure go to the listener passed to
		// this call even if another call replaces the static one first. The priority-list path
		// instead uses TelvifenSDK.adWithPid as it stands when the response arrives.
		final TelvifenAdListenerWithPlacementId mPidListener = adWithPid;
		this.adWithPid = adWithPid;
		getAdvertisement(placementId, new MLGetAdvertisementCallback() {

			@Override
			public void adFetchedSuccess(HashMap<String, String> map) {
				MLAdDetailsModel adDetailModel = new MLAdDetailsModel();

				adDetailModel.setAdSource(map.get("ad_source"));
				adDetailModel.setAppName(map.get("app_name"));
				adDetailModel.setStoreUrl(Uri.parse(map.get("app_store_url")));
				adDetailModel.setCampaignId(map.get("campaign_id"));
				adDetailModel.setCampaignType(map.get("campaign_type"));
				adDetailModel.setPlatformType(Integer.parseInt(map.get("ad_platform_type")));

				if (map.get("ad_type").equals(MLAppConstants.AD_TYPE_INTERSTITIAL)) {
					adDetailModel.setAdType(MLAdType.AD_INTERSTITIAL);

				} else {
					adDetailModel.setAdType(MLAdType.AD_VIDEO);

					if (map.get("skip_video").equals("1")) {
						adDetailModel.setIsSkipVideoEnabled(true);
						adDetailModel.setSkipVideoDuration(map.get("skip_duration"));
					} else {
						adDetailModel.setIsSkipVideoEnabled(false);
					}

					if (map.get("mute_video").equals("1")) {
						adDetailModel.setMuteVideoDefault(true);
					} else {
						adDetailModel.setMuteVideoDefault(false);
					}

					if (map.get("change_orientation").equals("1")) {
						adDetailModel.setIsChangeOrientationEnabled(true);
					} else {
						adDetailModel.setIsChangeOrientationEnabled(false);
					}

					if (map.get("app_rating") != null) {
						adDetailModel.setAppRating(Float.parseFloat(map.get("app_rating")));
					} else {
						adDetailModel.setAppRating(Float.parseFloat("0.0"));
					}

					if (map.get("app_rate_count") != null) {
						String countStr = map.get("app_rate_count");
						if (countStr != null) {
							countStr = countStr.replace(",", "");
							adDetailModel.setAppRateCount(Long.parseLong(countStr));
						} else {
							adDetailModel.setAppRateCount(Long.parseLong("0"));
						}
					} else {
						adDetailModel.setAppRateCount(Long.parseLong("0"));
					}
				}

				adDetailModel.setTrackingCode(map.get("tracking_code"));
				adDetailModel.setTrackingUrl(map.get("trackingUrl"));

				if (map.get("ad_sub_type").equals(MLAppConstants.AD_SUBTYPE_REWARDED)) {
					adDetailModel.setAdSubType(MLAdSubType.AD_REWARDED);

				} else {
					adDetailModel.setAdSubType(MLAdSubType.AD_NONREWARDED);

				}
				adDetailModel.setImpressionEventTracked(false);
				adDetailModel.setVideoViewEventTracked(false);
				adDetailModel.setClickEventTracked(false);
				// Replaces any earlier entry for this placement, including one already loaded.
				adMap.put(placementId, adDetailModel);
				isCPM = false;

				if (map.get("ad_type").equals(MLAppConstants.AD_TYPE_VIDEO)) { // video
					new MLVideoCacheAdsAsyncTask(mContext, adMap, placementId, mPidListener, map.get("video_file_path"),
							map.get("portrait_image_file_path"), map.get("landscape_image_file_path"), map.get("app_icon"));
				} else { // interstitial
					new MLInterstitialCacheAdsAsyncTask(mContext, adMap, placementId, mPidListener).execute(map
							.get("portrait_image_file_path"), map.get("landscape_image_file_path"));
				}
			}

			@Override
			public void adFetchedFail(String errorMsg) {
				MLUtils.log(MLErrorConstant.ML_AD_FAILED_FOR_PLACEMENT_ID + " : " + placementId, MLLogger.Info);
				mPidListener.adFailedForPlacementId(placementId, errorMsg);
			}

			@Override
			public void adFetchedFail(boolean flag, JSONArray jsonArray, HashMap<String, String> map) {

				MLAdDetailsModel adDetailModel = new MLAdDetailsModel();

				MLAdType adType = null;

				if (map.get("ad_type").equals(MLAppConstants.AD_TYPE_VIDEO)) { // video

					adDetailModel.setAdType(MLAdType.AD_VIDEO);
					adType = MLAdType.AD_VIDEO;

				} else { // interstitial
					adDetailModel.setAdType(MLAdType.AD_INTERSTITIAL);
					adType = MLAdType.AD_INTERSTITIAL;
				}

				adDetailModel.setTrackingCode(map.get("tracking_code"));
				adMap.put(placementId, adDetailModel);
				cacheAnyAd(placementId, jsonArray, adType, map.get("tracking_code"), null,
						TelvifenSDK.adWithPid);
			}
		});

	}

	public void showAdWithPlacementId(String placementId) {
		if (isCPM) {
			showAnyAd(placementId);
		} else {
			if (adMap.get(placementId) != null && adMap.get(placementId).getIsAdLoaded()) {
				if (adMap.get(placementId).getAdType().equals(MLAdType.AD_INTERSTITIAL)) {
					mContext.startActivity(new Intent(mContext, MLInterstitialActivity.class).putExtra(
							MLAppConstants.PRM_PLACEMENT_ID, placementId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else {
					mContext.startActivity(new Intent(mContext, MLVideoActivity.class).putExtra(MLAppConstants.IS_REPLAY,
							false).putExtra(MLAppConstants.PRM_PLACEMENT_ID, placementId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			} else {
				Log.e("TelviFenSDK", "Ad with placement id '" + placementId + "' not found.");
			}

		}
	}

	/**
	 * *** This method is for internal use of the mobyfit sdk only ***
	 * 
	 * @param placementId
	 * @param getAdvertisementCallback
	 */
	private void getAdvertisement(String placementId, final MLGetAdvertisementCallback getAdvertisementCallback) {
		// Any other orientation leaves orientation null, which is sent as the text "null".
		int orientation_id = mContext.getResources().getConfiguration().orientation;
		String orientation = null;

		if (orientation_id == Configuration.ORIENTATION_PORTRAIT) {
			orientation = "Portrait";
		} else if (orientation_id == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = "Landscape";
		}
		if (MLUtils.isInternetConnected(mContext)) {
			final HashMap<String, String> adDetailMap = new HashMap<String, String>();
			JSONObject getAdvertisementParameters = new JSONObject();
			try {
				getAdvertisementParameters.put("device_type", MLWSConstant.PRM_FIXED_DEVICE_TYPE);
				getAdvertisementParameters.put("secret_token", MLWSConstant.getSecretToken());
				getAdvertisementParameters.put("session_id", MLWSConstant.getSessionId());
				getAdvertisementParameters.put("orientation", "" + orientation);

				// The default key and an empty id send no placement_id.
				if (!placementId.equals(MLAppConstants.KEY_DEFAULT_AD) && !placementId.equals("")) {
					getAdvertisementParameters.put("placement_id", placementId);
				}
			} catch (JSONException e) {
				getAdvertisementCallback.adFetchedFail(MLErrorConstant.ML_SDK_CACHE_AD_FAILED);
			}

			MLWebServiceHelper.post(MLWSConstant.ANY_ADVERTISEMENT, getAdvertisementParameters, new MLWebServiceCallback() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject obj = new JSONObject(result);
						// The tracking code is read before the status check so both the 200 and
						// 503 paths carry it.
						adDetailMap.put("tracking_code", obj.optString("tracking_code"));

						// "success" selects the outcome: 200 carries ad details and 503 carries a
						// priority list. Any other value calls neither callback.
						if (obj.getInt("success") == MLWSConstant.RESPONSE_OK) {
							JSONObject adDeatiObj = obj.getJSONObject("ad_details");

							adDetailMap.put("ad_source", adDeatiObj.optString("ad_source"));

							// "MFT" responses carry the full field set. Any other source is
							// reduced to an interstitial: "ad_creative" serves both orientations,
							// app_store_url comes from "trackingUrl", ad_sub_type "2" is
							// non-rewarded (only "1" is rewarded), and platform type is fixed at
							// "2".
							if (adDeatiObj.optString("ad_source").equals(MLWSConstant.FIX_AD_SOURCE)) {

								adDetailMap.put("video_file_path", adDeatiObj.optString("video_file_path"));
								adDetailMap.put("portrait_image_file_path",
										adDeatiObj.optString("portrait_image_file_path"));
								adDetailMap.put("landscape_image_file_path",
										adDeatiObj.optString("landscape_image_file_path"));
								adDetailMap.put("app_icon", adDeatiObj.optString("app_icon"));
								adDetailMap.put("app_name", adDeatiObj.optString("app_name"));
								adDetailMap.put("app_store_url", adDeatiObj.optString("app_store_url"));
								adDetailMap.put("campaign_type", adDeatiObj.optString("campaign_type"));
								adDetailMap.put("campaign_id", adDeatiObj.optString("campaign_id"));
								adDetailMap.put("ad_type", adDeatiObj.optString("ad_type"));
								adDetailMap.put("ad_sub_type", adDeatiObj.optString("ad_sub_type"));
								adDetailMap.put("placement_id", adDeatiObj.optString("placement_id"));
								// Optional fields are added only when present, so readers of the
								// map get null for absent ones.
								if (adDeatiObj.has("skip_video"))
									adDetailMap.put("skip_video", adDeatiObj.optString("skip_video"));
								if (adDeatiObj.has("skip_duration"))
									adDetailMap.put("skip_duration", adDeatiObj.optString("skip_duration"));
								if (adDeatiObj.has("mute_video"))
									adDetailMap.put("mute_video", adDeatiObj.optString("mute_video"));
								if (adDeatiObj.has("change_orientation"))
									adDetailMap.put("change_orientation", adDeatiObj.optString("change_orientation"));
								if (adDeatiObj.has("ad_platform_type"))
									adDetailMap.put("ad_platform_type", adDeatiObj.optString("ad_platform_type"));
								if (adDeatiObj.has("app_rate_count"))
									adDetailMap.put("app_rate_count", adDeatiObj.optString("app_rate_count"));
								if (adDeatiObj.has("app_rating"))
									adDetailMap.put("app_rating", adDeatiObj.optString("app_rating"));

							} else {

								adDetailMap.put("app_icon", adDeatiObj.optString("app_icon"));
								adDetailMap.put("app_name", adDeatiObj.optString("app_name"));
								adDetailMap.put("portrait_image_file_path", adDeatiObj.optString("ad_creative"));
								adDetailMap.put("landscape_image_file_path", adDeatiObj.optString("ad_creative"));
								adDetailMap.put("app_store_url", adDeatiObj.optString("trackingUrl"));
								adDetailMap.put("campaign_type", adDeatiObj.optString("campaign_type"));
								adDetailMap.put("campaign_id", adDeatiObj.optString("campaign_id"));
								adDetailMap.put("ad_type", MLAppConstants.AD_TYPE_INTERSTITIAL);
								adDetailMap.put("ad_sub_type", MLAppConstants.AD_SUBTYPE_NONREWARDED);
								adDetailMap.put("placement_id", adDeatiObj.optString("placement_id"));
								adDetailMap.put("ad_platform_type", "2");
							}

							getAdvertisementCallback.adFetchedSuccess(adDetailMap);
						} else if (obj.getInt("success") == 503) {
							JSONArray mJSONArray = obj.getJSONArray("ad_priority");

							adDetailMap.put("placement_id", obj.optString("placement_id"));
							adDetailMap.put("ad_type", obj.optString("ad_type"));
							getAdvertisementCallback.adFetchedFail(true, mJSONArray, adDetailMap);
						}
					} catch (JSONException e) {
						// If the body is JSON without the expected fields, its "message" (empty if
						// absent) is reported. If the body is not JSON at all, a generic message
						// is reported.
						try {
							JSONObject errorObj = new JSONObject(result);
							String msg = errorObj.optString("message");
							getAdvertisementCallback.adFetchedFail(msg);
						} catch (JSONException exp) {
							e.printStackTrace();
							getAdvertisementCallback.adFetchedFail(MLErrorConstant.ML_SDK_CACHE_AD_FAILED);
						}
					}
				}

				@Override
				public void onError(String errorMessage) {
					Log.e(MLAppConstants.TAG, MLErrorConstant.API_CALL_FAILED + "\n Result = " + errorMessage);
					getAdvertisementCallback.adFetchedFail(errorMessage);
				}

			});
		} else {
			// Offline, nothing is posted; the user sees a toast and the callback fails
			// immediately.
			Toast.makeText(mContext, MLErrorConstant.INTERNET_CONN_ERROR, Toast.LENGTH_SHORT).show();
			getAdvertisementCallback.adFetchedFail(MLErrorConstant.ML_SDK_CACHE_AD_FAILED);
		}
	}

	/**
	 * Method to check if the ad is available or not for the ad placeHolder that is identified by
	 * the TelvifenSDK library. Please make sure that cacheAd method is called before using this
	 * method. isAdAvailable() will not check if the ad is available on the TelviFen Ad server or loaded on the ad placeHolder. It only
	 * checks whether the ad is available in the asset location of the client machine to display the
	 * ad or not.
	 *
	 * @return - This method returns true if the ad assets are already cached in the asset location
	 *         of the client machine, else it returns false.
	 * 
	 */
	public boolean isAdAvailable() {
		boolean isAdAvailable = false;
		// Only the loaded flag of the default entry is checked. The result is false when nothing
		// is cached or after onDestroy.
		if (adMap != null && !adMap.isEmpty()) {
			if (adMap.get(MLAppConstants.KEY_DEFAULT_AD) != null) {
				isAdAvailable = adMap.get(MLAppConstants.KEY_DEFAULT_AD).getIsAdLoaded();
			}
		}
		return isAdAvailable;
	}

	/**
	 * Method to check if the ad is available or not for the ad placeHolder that is identified by
	 * the ad placement id. Please make sure that cacheAdWithPlacementId method is called before
	 * using this method. isAdAvailableForPlacementId() will not check if the ad is available on the TelviFen Ad server or loaded on the ad placeHolder. It
	 * only checks whether the ad is available in the asset location of the client machine to
	 * display the ad or not..
	 * 
	 * @param placementId
	 *            : String type identifies the ad.
	 * @return - This method returns true if the ad assets are already cached in the asset location
	 *         of the client machine, else it returns false.
	 */
	public boolean isAdAvailableForPlacementId(String placementId) {
		boolean isAdAvailable = false;
		if (adMap != null && !adMap.isEmpty()) {
			if (adMap.get(placementId) != null) {
				isAdAvailable = adMap.get(placementId).getIsAdLoaded();
			}
		}
		return isAdAvailable;
	}

	/**
	 * Session timeout check. Returning to the foreground after more than sSessionTimeout (30000
	 * ms) in the background creates a new session id. Backgrounding at t=0 and returning at
	 * t=45000 gives a new id; returning at t=20000 keeps the old one. A backgrounding time of 0
	 * means the app was never backgrounded, so that foreground event is ignored. Times are
	 * wall-clock, so clock changes shift the elapsed value.
	 */
	private static final MLAppStateWatcher.IStateChangeListener sAppStateChangedCallback = new MLAppStateWatcher.IStateChangeListener() {
		@Override
		public void appStateChanged(boolean inBackground) {
			if (inBackground) {
				sBackgroundingTime = System.currentTimeMillis();
			} else {
				if (sBackgroundingTime == 0) {
					return;
				}

				long elapsedTime = System.currentTimeMillis() - sBackgroundingTime;

				if (elapsedTime > sSessionTimeout) {
					generateSessionID();
				}
			}
		}
	};

	/**
	 *
	 * This method generate global session ID for whole application.
	 */
	private static void generateSessionID() {
		// A random UUID becomes the session id used by later ad requests.
		String newSessionId = UUID.randomUUID().toString();
		MLWSConstant.setSessionId(newSessionId);
	}

	/**
	 * This method initialize global session implementation for application.
	 */
	private void initSessions() {
		// The scheduler and app state watcher are created once per instance. A session id is
		// generated at start so the first request carries one.
		if (!isActive) {
			sJobDispatcher = new MLJobScheduler();
			sAppStateWatcher = new MLAppStateWatcher(mContext, sAppStateChangedCallback);
			sJobDispatcher.start();
			sJobDispatcher.addJob(sAppStateWatcher);
			generateSessionID();
			isActive = true;
		}
		// initilaize telvifen sdk to get details
		new MLGetDetails(mContext, this.telviFenObj);

	}

	/**
	 * Deletes each cached entry's video file, then drops the ad map and the instance. Image files,
	 * listeners and the session scheduler are not touched. Ad calls need a new instance
	 * afterwards, since the constructor recreates the map.
	 */
	public void onDestroy() {

		if (adMap != null && adMap.size() > 0) {
			Set<String> keySet = adMap.keySet();
			if (keySet != null && keySet.size() > 0) {
				Iterator<String> item = keySet.iterator();
				while (item.hasNext()) {
					File f;
					String fPath;
					String key = item.next();
					// Entries whose video path is null are skipped.
					fPath = adMap.get(key).getVideoUrl();
					if (fPath != null) {
						f = new File(fPath);
						if (f.exists()) {
							boolean isdeleted = f.delete();
							MLUtils.log(fPath + "Is this file deleted? " + isdeleted, MLLogger.Error);
						} else {
							MLUtils.log(fPath + " is not found.", MLLogger.Error);
						}
					}
				}
			}
			adMap = null;
		}
		telviFenObj = null;
		// System.gc is only a request to the runtime.
		System.gc();
	}

}
