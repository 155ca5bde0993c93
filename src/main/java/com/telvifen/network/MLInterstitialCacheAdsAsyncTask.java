/*
 * Downloads the portrait and landscape interstitial images for one placement on a background
 * thread and stores them in that placement's entry of the shared ad map. The constructor marks the
 * entry unloaded, doInBackground fills in both images, and onPostExecute runs on the UI thread,
 * marks the entry loaded and notifies whichever listener the constructor received. Any exception
 * during the download becomes a failure callback.
 */
package com.telvifen.network;

import android.content.Context;
import android.os.AsyncTask;

import com.telvifen.enums.MLLogger;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.utils.MLErrorConstant;
import com.telvifen.utils.MLUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public final class MLInterstitialCacheAdsAsyncTask extends AsyncTask<String, String, Boolean>{

	private HashMap<String, MLAdDetailsModel> adMap;
	private TelvifenAdListener adListener;
	private TelvifenAdListenerWithPlacementId adWithPid;
	private String placementId;
	/**
	 * This flag decides which listener onPostExecute calls. It is fixed by the constructor, so
	 * only one of adListener and adWithPid is used.
	 */
	private boolean adWithPlacementId = false;
	
	public MLInterstitialCacheAdsAsyncTask(Context context, HashMap<String, MLAdDetailsModel> adDetails, String plaId, TelvifenAdListener listener ) {
		this.adMap = adDetails;
		this.adListener = listener;
		this.placementId = plaId;
		// The map must already hold an entry for plaId, or this throws NullPointerException.
		// Resetting the flag keeps the entry from reading as loaded while its images download.
		this.adMap.get(placementId).setIsAdLoaded(false);
		adWithPlacementId = false;
	}
	
	public MLInterstitialCacheAdsAsyncTask(Context context, HashMap<String, MLAdDetailsModel> adDetails, String plaId, TelvifenAdListenerWithPlacementId listener) {
		this.adMap = adDetails;
		this.adWithPid = listener;
		this.placementId = plaId;
		this.adMap.get(placementId).setIsAdLoaded(false);
		adWithPlacementId = true;
	}
	
	@Override
	protected Boolean doInBackground(String... f_url) {
		try {
			// The portrait URL must come first and the landscape URL second. With fewer than two
			// arguments this throws an index exception, which the generic catch turns into false.
			URL portUrl = new URL(f_url[0]);
			URL landUrl = new URL(f_url[1]);
			adMap.get(placementId).setPortraitInterstitialImage(MLUtils.getBitmap(portUrl));
			adMap.get(placementId).setLandScapeInterstitialImage(MLUtils.getBitmap(landUrl));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean isDownloaded) {
		if(adWithPlacementId) {
			if(!isDownloaded) {
				MLUtils.log(MLErrorConstant.ML_AD_FAILED_FOR_PLACEMENT_ID + " : " + placementId, MLLogger.Info);
				adWithPid.adFailedForPlacementId(placementId, null);
			} else {
				MLUtils.log(MLErrorConstant.ML_AD_AVAILABLE_FOR_PLACEMENT_ID + " : " + placementId, MLLogger.Info);
				// The loaded flag is set before the listener is told, so a listener that checks
				// the entry finds it ready.
				adMap.get(placementId).setIsAdLoaded(true);
				adWithPid.adAvaialbleForPlacementId(placementId);
			}
		} else {
			if(!isDownloaded) {
				MLUtils.log(MLErrorConstant.ML_AD_FAILED, MLLogger.Info);
				adListener.adFailedWithError(null);
			} else {
				adMap.get(placementId).setIsAdLoaded(true);
				MLUtils.log(MLErrorConstant.ML_AD_AVAILABLE, MLLogger.Info);
				adListener.adAvailable();
			}
		}
	}
}
