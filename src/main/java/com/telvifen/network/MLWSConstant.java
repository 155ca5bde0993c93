/*
 * Holds the shared network configuration: request parameter keys, fixed parameter values, endpoint
 * URLs and process-wide session state. Every member is static, so the token, session id, COPPA
 * flag and test-mode flag set here are seen by all callers, and the last setter call wins.
 */
package com.telvifen.network;

public final class MLWSConstant {

	/**
	 * These are fixed values sent with requests. The interstitial and video ad types are told
	 * apart by their values, 1 and 2.
	 */
	public static final String FIX_AD_SOURCE = "MFT";
	public static final String PRM_FIXED_DEVICE_TYPE = "2";
	public static final String PRM_FIXED_INTERSTITIAL_AD_TYPE = "1";
	public static final String PRM_FIXED_VIDEO_AD_TYPE = "2";
	
	/**
	 * Request method codes are GET_TYPE 1 and POST_TYPE 2. RESPONSE_OK equals the HTTP 200 status.
	 */
	public static final int SERVICE_TYPE = 1;
	public static final int GET_TYPE = 1;
	public static final int POST_TYPE = 2;
	public static final int RESPONSE_OK = 200;
	
	/**
	 * Keys for request and response fields. The string values are what actually travels in
	 * requests, so editing one changes the data exchanged, not just the Java name.
	 */
	public static final String PRM_AD_SOURCE = "ad_source";
	public static final String PRM_SECRET_TOKEN = "secret_token";
	public static final String PRM_APP_KEY = "app_id";
	public static final String PRM_DEVICE_TYPE = "device_type";
	public static final String PRM_AD_CREATIVE = "ad_creative";
	public static final String PRM_AD_TYPE = "ad_type";
	
	/**
	 * Keys describing the device, network and host app.
	 */
	public static final String PRM_CARRIER = "carrier";
	public static final String PRM_ANDROID_AD_ID = "android_ad_id";
	public static final String PRM_BRAND = "brand";
	public static final String PRM_COUNTRY = "country";
	public static final String PRM_ISO = "iso";
	public static final String PRM_OS_VERSION = "os_version";
	public static final String PRM_PACKAGE_NAME = "package_name";
	public static final String PRM_APP_NAME = "app_name";
	public static final String PRM_APP_VERSION = "app_version";
	public static final String PRM_DEVICE_WIDTH = "device_width";
	public static final String PRM_DEVICE_HEIGHT = "device_height";
	public static final String PRM_CONNECTION_TYPE = "connection_type";
	
	public static final String PRM_APP_RATING = "app_rating";
	public static final String PRM_APP_RATE_COUNT = "app_rate_count";
	public static final String PRM_APP_STORE_URL = "app_store_url";
	public static final String PRM_COPPA_COMPLIANCE = "coppa_compliance";
	public static final String PRM_DEVICE = "device";
	public static final String PRM_IP_ADDRESS = "ip_address";
	public static final String PRM_LOCALE = "locale";
	public static final String PRM_MAC_ADDRESS = "mac_address";
	public static final String PRM_MANUFACTURER = "manufacturar";
	public static final String PRM_MODEL = "model";
	public static final String PRM_PRODUCT = "product";
	public static final String PRM_APP_BUILD = "app_build";
	public static final String PRM_CPM_NETWORKS = "cpm_networks";
	public static final String PRM_AD_PLATFORM_TYPE = "ad_platform_type";
	public static final String PRM_CHANGE_ORIENTATION = "change_orientation";
	public static final String PRM_AD_PRIORITY = "ad_priority";
	public static final String PRM_MUTE_VIDEO = "mute_video";
	public static final String PRM_SKIP_VIDEO = "skip_video";
	public static final String PRM_SKIP_DUREATION = "skip_duration";
	public static final String PRM_AD_DETAILS = "ad_details";
	public static final String PRM_SESSION_ID = "session_id";
	
	public static final String PRM_AD_SUB_TYPE = "ad_sub_type";
	public static final String PRM_CAMPAIGN_ID = "campaign_id";
	public static final String PRM_TRACKING_CODE = "tracking_code";
	
	public static final String PRM_APP_ICON = "app_icon";
	public static final String PRM_DEVICE_FAMILY = "device_family";
	public static final String PRM_ORIENTATION = "orientation";
	public static final String PRM_REWARD_COUNT = "reward_count";
	public static final String PRM_REWARD_ITEM_NAME = "reward_item_name";
	
	/**
	 * Key under which the test-mode flag is sent.
	 */
	public static final String PRM_IS_TEST_MODE = "is_test_mode";
	
	public static final String PRM_TRACKING_URL = "trackingUrl"; 
	public static final String PRM_IS_COMPLETED = "is_completed";
	
	/**
	 * Keys for the local file paths of the cached video and images.
	 */
	public static final String PRM_VIDEO_FILE_PATH = "video_file_path";
	public static final String PRM_PORT_IMAGE_FILE_PATH = "portrait_image_file_path";
	public static final String PRM_LAND_IMAGE_FILE_PATH = "landscape_image_file_path";
	
	public static final String PRM_MESSAGE = "message";
	public static final String PRM_SUCCESS = "success";
	
	public static final String PRM_PORTAL = "portal";
	public static final String PRM_CAMPAIGN_TYPE = "campaign_type";
	public static final String PRM_PLACEMENT_ID = "placement_id";
	
	
	/**
	 * Each of these holds the last value passed to its matching setter for the life of the
	 * process.
	 */
	private static String secretToken = "";
	private static String sessionId = "";
	private static boolean isCoppaComplied = false;
	private static boolean isTestMode = false;
	
	/**
	 * The base URLs are public and not final, but each endpoint below is concatenated once when
	 * the class initializes. Reassigning a base later leaves the endpoints unchanged unless they
	 * are reassigned too.
	 */
	public static String BASE_URL_ADS = "https://api.adplatform.example:9090/AdPlatform/Ads/";
	public static String BASE_URL_EVENTS = "https://api.adplatform.example:9090/AdPlatform/Events/";
	public static String PORTAL_BASE_URL_EVENTS = "https://api.adplatform.example:9090/AdPlatform/Events/portal/";
	public static String CPM_BASE_URL_EVENTS = "https://api.adplatform.example:9090/AdPlatform/Events/cpm/";
	
	/**
	 * Ad endpoints (initialize, get and any), each appended to the ads base.
	 */
	public static String INIT_SDK = BASE_URL_ADS+"initialize";
	public static String GET_ADVERTISEMENT = BASE_URL_ADS+"get";
	public static String ANY_ADVERTISEMENT = BASE_URL_ADS+"any";
	
	/**
	 * Event endpoints for impressions, clicks and the two video events, built on the events base.
	 */
	public static String PLATFORM_CPM_EVENT_TRACK = BASE_URL_EVENTS+"impression";
	public static String PLATFORM_CPC_EVENT_TRACK = BASE_URL_EVENTS+"click";
	public static String PLATFORM_VIDEOS_EVENT_TRACK = BASE_URL_EVENTS+"videos";
	public static String PLATFORM_VIDEOC_EVENT_TRACK = BASE_URL_EVENTS+"videoc";
	
	/**
	 * Portal variants of impression and click tracking.
	 */
	public static String PORTAL_CPM_EVENT_TRACK = PORTAL_BASE_URL_EVENTS+"impression";
	public static String PORTAL_CPC_EVENT_TRACK = PORTAL_BASE_URL_EVENTS+"click";
	
	/**
	 * CPM impression tracking, built on the CPM events base.
	 */
	public static String CPM_IMPRESSION_EVENT_TRACK = CPM_BASE_URL_EVENTS+"impression";
	
	
	
	/**
	 * The setters perform no checks, so a null is stored as given and returned by the getter.
	 */
	public static void setSecretToken(String token) {
		secretToken = token;		
	}
	
	public static void setCoppaComplied(boolean isCoppa) {
		isCoppaComplied = isCoppa;		
	}
	
	public static void setTestMode(boolean isTestmode) {
		isTestMode = isTestmode;		
	}
	
	public static void setSessionId(String sessionid) {
		sessionId = sessionid;		
	}
	
	/**
	 * The getters return the last value set, with no default substituted.
	 */
	public static String getSecretToken() {
		return secretToken;
	}
	
	public static boolean getCoppaComplied() {
		return isCoppaComplied;
	}
	
	public static boolean getTestMode() {
		return isTestMode;
	}
	
	public static String getSessionId() {
		return sessionId;
	}

}
