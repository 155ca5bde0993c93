/*
 * Shared string constants for the SDK: ad type and subtype codes, a default-ad key, a parameter
 * name, a log tag and a replay key.
 */
package com.telvifen.utils;

public final class MLAppConstants {

    /**
     * Not final, so it can be assigned at runtime.
     */
    public static String APP_KEY = "";
    public static final String SDK_VERSION = "1.0";

    public static final String AD_TYPE_INTERSTITIAL = "1";
    public static final String AD_TYPE_VIDEO = "2";

    /**
     * Subtype codes reuse the type codes' values "1" and "2".
     */
    public static final String AD_SUBTYPE_REWARDED = "1";
    public static final String AD_SUBTYPE_NONREWARDED = "2";

    public static final String KEY_DEFAULT_AD = "m_o_b_l_y_f_d_e_f_a_u_l_t_a_d";
    public static final String PRM_PLACEMENT_ID = "placement_id";

    public static final String TAG= "com.telvifen";
    public static final String IS_REPLAY = "isReplay";
}
