/*
 * User-facing message strings for SDK setup, network and ad-loading outcomes, gathered as public
 * constants.
 */
package com.telvifen.utils;

public final class MLErrorConstant {

    /**
     * Built from two literals joined with "+", with an embedded "\n" that splits the message onto
     * two lines when displayed.
     */
    public static final String ANDROID_LOWER_VERSION = "This SDK will works on the android api level greater than or " +
                                                                            "equals to 10. \n set minSdkVersion is 10 or higher in your AndroidManifest.xml.";

    /**
     * Two separate generic failure texts exist, this one and API_CALL_FAILED, so callers must
     * choose which to show.
     */
    public static final String INTERNET_CONN_ERROR = "No Internet Connection...";
    public static final String GENERAL_ERROR = "Something went wrong...";

    public static final String APP_KEY_MISSING =
                        "Your Application Key is missing. Kindly provide Application Key" + " for your app from telvifen developer\u2019s portal.";

    /**
     * Begins with a space, so any text placed in front of it stays separated from the first word.
     */
    public static final String ML_SDK_NOT_FOUND = " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.";

    public static final String ML_SDK_INIT_SUCCESS = "Telvifen SDK initialised successfully.";

    public static final String ML_SDK_INIT_FAILED = "Telvifen SDK initialisation failed, please make sure you are using correct Application Key and internet connection is available.";

    public static final String ML_SDK_ALREADY_INITIALISED = "SDK already initialised for Application key.";

    public static final String ML_NO_AD_FOUND = "No ad found.";

    public static final String ML_SDK_CACHE_AD_FAILED = "SDK failed to load ad, please try again.";

    public static final String API_CALL_FAILED = "OOPS!!! Something went wrong.";

    public static final String ML_AD_AVAILABLE = "New ad available to show.";

    /**
     * Ends without a space or punctuation, so a caller that appends a placement ID must add its
     * own separator.
     */
    public static final String ML_AD_AVAILABLE_FOR_PLACEMENT_ID = "New ad available to show for placement ID";

    public static final String ML_AD_FAILED = "Ad failed to load.";

    /**
     * Like the matching "available" message, it has no trailing separator before an appended ID.
     */
    public static final String ML_AD_FAILED_FOR_PLACEMENT_ID = "Ad failed to load for placement ID";
}
