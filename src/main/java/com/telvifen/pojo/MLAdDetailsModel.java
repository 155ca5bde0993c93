/*
 * Mutable holder for one ad's images, store link, video settings, rating, campaign and tracking
 * data. Each field is reached through a plain setter and getter that store or return the value
 * exactly as given, with no validation or range checks. Some accessor names differ from their
 * fields: setIsAdLoaded and getIsAdLoaded use status, and the skip-duration pair uses duration.
 * The class has no synchronization, so an instance shared across threads needs outside locking.
 */
package com.telvifen.pojo;

import android.graphics.Bitmap;
import android.net.Uri;

import com.telvifen.enums.MLAdSubType;
import com.telvifen.enums.MLAdType;

/**
 * <h1>MLAdDetailsModel</h1>
 * The MLAdDetailsModel is the POJO class which stores ad details information.
 */
public final class MLAdDetailsModel {
    /**
     * The bitmaps are kept by reference, so the model holds the same Bitmap objects the caller
     * passed in.
     */
    private Bitmap portraitImage;
    private Bitmap landscapeImage;
    private Bitmap icon;
    private Uri storeUrl;
    private String video;
    private String appName;
    private MLAdType adType;
    private MLAdSubType adSubtype;
    private String campaignId, campaignType;
    /**
     * Set through setMuteVideoDefault, setIsSkipVideoEnabled and setIsChangeOrientationEnabled;
     * each is false until its setter is called.
     */
    private boolean isMuteable, isSkippable, isChangable;
    private long appRateCount;
    /**
     * Stored as a raw int with no check against any set of allowed values.
     */
    private int platformType;
    private float appRating;
    /**
     * The skip duration is kept as text and starts as "0"; any conversion to a number is left to
     * whoever reads it.
     */
    private String duration = "0";
    /**
     * Reports false through getIsAdLoaded until setIsAdLoaded(true) is called.
     */
    private boolean status = false;
    private String adSource;
    private String trackingCode;
    private String trackingUrl;
    private boolean isChartboost;
    /**
     * These three tracking flags start false; only their setters change them, so callers must set
     * them themselves to avoid tracking the same event twice.
     */
    private boolean isClickEventTracked;
    private boolean isVideoViewEventTracked;
    private boolean isImpressionEventTracked;

    public boolean isVideoViewEventTracked() {
        return isVideoViewEventTracked;
    }

    public void setVideoViewEventTracked(boolean videoViewEventTracked) {
        isVideoViewEventTracked = videoViewEventTracked;
    }

    public boolean isClickEventTracked() {
        return isClickEventTracked;
    }

    public void setClickEventTracked(boolean clickEventTracked) {
        isClickEventTracked = clickEventTracked;
    }

    public boolean isImpressionEventTracked() {
        return isImpressionEventTracked;
    }

    public void setImpressionEventTracked(boolean impressionEventTracked) {
        isImpressionEventTracked = impressionEventTracked;
    }

    public void setPortraitInterstitialImage(Bitmap image) {
        this.portraitImage = image;
    }

    /**
     * The setter is spelled LandScape but the getter is spelled Landscape; both refer to the same
     * field.
     */
    public void setLandScapeInterstitialImage(Bitmap image) {
        this.landscapeImage = image;
    }

    public void setAppIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setVideoUrl(String url) {
        this.video = url;
    }

    public void setAppName(String name) {
        this.appName = name;
    }

    public void setStoreUrl(Uri store) {
        this.storeUrl = store;
    }

    public void setAdType(MLAdType type) {
        this.adType = type;
    }

    public void setAdSubType(MLAdSubType type) {
        this.adSubtype = type;
    }

    public void setIsAdLoaded(boolean status) {
        this.status = status;
    }

    public void setCampaignId(String id) {
        this.campaignId = id;
    }

    public void setCampaignType(String type) {
        this.campaignType = type;
    }

    public void setIsSkipVideoEnabled(boolean isSkip) {
        this.isSkippable = isSkip;
    }

    /**
     * Accepts any string, including null or non-numeric text, and replaces the "0" default.
     */
    public void setSkipVideoDuration(String duration) {
        this.duration = duration;
    }

    public void setMuteVideoDefault(boolean isMute) {
        this.isMuteable = isMute;
    }

    public void setIsChangeOrientationEnabled(boolean isChange) {
        this.isChangable = isChange;
    }

    public void setPlatformType(int type) {
        this.platformType = type;
    }

    /**
     * No range is enforced, so out-of-range or negative ratings are stored unchanged.
     */
    public void setAppRating(float rating) {
        this.appRating = rating;
    }

    public void setAppRateCount(long count) {
        this.appRateCount = count;
    }

    public Bitmap getPortraitInterstitialImage() {
        return portraitImage;
    }

    public Bitmap getLandscapeInterstitialImage() {
        return landscapeImage;
    }

    public Bitmap getAppIcon() {
        return icon;
    }

    public String getVideoUrl() {
        return video;
    }

    public String getAppName() {
        return appName;
    }

    public Uri getStoreUrl() {
        return storeUrl;
    }

    public MLAdType getAdType() {
        return adType;
    }

    public MLAdSubType getAdSubtype() {
        return adSubtype;
    }

    /**
     * Returns the status field, which only setIsAdLoaded writes.
     */
    public boolean getIsAdLoaded() {
        return status;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignType() {
        return campaignType;
    }

    public boolean getIsSkipVideoEnabled() {
        return isSkippable;
    }

    public String getSkipVideoDuration() {
        return duration;
    }

    public boolean getMuteVideoDefault() {
        return isMuteable;
    }

    public boolean getIsChangeOrientationEnabled() {
        return isChangable;
    }

    public int getPlatformType() {
        return platformType;
    }

    public float getAppRating() {
        return appRating;
    }

    public long getAppRateCount() {
        return appRateCount;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setTrackingCode(String code) {
        this.trackingCode = code;
    }

    public void setTrackingUrl(String url) {
        this.trackingUrl = url;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setIsChartboost(boolean isChartboost) {
        this.isChartboost = isChartboost;
    }

    public boolean getIsChartboost() {
        return isChartboost;
    }
}
