/*
 * Stand-in for the Unity Ads SDK's listener (an ad service, not rebuilt).
 */
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onFetchCompleted();

    void onFetchFailed();

    void onShow();

    void onHide();
}
