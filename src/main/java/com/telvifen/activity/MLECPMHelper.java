/*
 * Runs an ad waterfall, trying a placement's networks in array order until one reports an ad. init
 * stores the request and fetches the network at the static index. Each fetch makes a fresh
 * AdListener and a 30-second timer whose expiry posts failAd on the handler, and any failure, real
 * or timed out, moves to the next network. Only the latest AdListener may settle a fetch, so late
 * answers from earlier networks are dropped. Results go to adListener when it is set and otherwise
 * to the listener with a placement id.
 */
package com.telvifen.activity;

import android.app.Activity;
import android.os.Handler;

import com.telvifen.TelvifenSDK;
import com.telvifen.enums.MLAdEventTrack;
import com.telvifen.enums.MLAdType;
import com.telvifen.enums.MLCPMNetworks;
import com.telvifen.enums.MLLogger;
import com.telvifen.interfaces.MLCPMNetoworkCallback;
import com.telvifen.interfaces.MLEventTrackCallback;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.network.MLWSConstant;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.pojo.TelvifenRewardInfo;
import com.telvifen.utils.MLErrorConstant;
import com.telvifen.utils.MLUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MLECPMHelper {
	/**
	 * One instance per fetch; availability and failure are checked against cpmAdListener, but show
	 * and hide events are passed on from any instance.
	 */
	public class AdListener implements MLCPMNetoworkCallback {
		@Override
		public void cpmAdAvailable() {
			// A network that answers after its timeout has moved the waterfall on is ignored.
			if (this != cpmAdListener) {
				return;
			}
			clearTimer();
			MLUtils.log("Ad Success for = " + cpmNetowrks[index], MLLogger.Error);
			// If the stored map lacks the placement, the SDK map is read again; if that still
			// lacks it, the listener is told anyway without the loaded flag being set.
			if (adMap == null || adMap.get(placementId)== null) {
				adMap = TelvifenSDK.getAdMapInstance();
				if( adMap.get(placementId)!= null ) {
					adMap.get(placementId).setIsAdLoaded(true);
					adMap.get(placementId).setAdSource(cpmNetowrks[index]);
				}
			} else {
				adMap.get(placementId).setIsAdLoaded(true);
				adMap.get(placementId).setAdSource(cpmNetowrks[index]);
			}

			if (adListener != null) {
				adListener.adAvailable();
			} else {
				adListenerWithPid.adAvaialbleForPlacementId(placementId);
			}
		}

		@Override
		public void cpmOnRewardReceived(TelvifenRewardInfo rewardDetail) {
		}

		@Override
		public void cpmAdDidShow() {
			// Impression tracking uses the current network name; once it succeeds the placement's
			// entry is removed from the shared ad map.
			MLAdEventTrack.EventTypeImpression.telvifenAdTrackingMethod(cpmNetowrks[index], trackingCode, new MLEventTrackCallback() {
				
				@Override
				public void onEventVideoViewTrack(boolean isSuccess) {
					
					
				}
				
				@Override
				public void onEventImpressionTrack(boolean isSuccess) {
					if (isSuccess) {
						adMap.remove(placementId);
					}
				}
				
				@Override
				public void onEventClickTrack(boolean isSuccess) {
					
				}
			});
			if (adListener != null) {
				adListener.adDidShow();
			} else {
				adListenerWithPid.adDidShowForPlacementId(placementId);
			}
		}

		@Override
		public void cpmAdDidHide() {
			if (adListener != null) {
				adListener.adDidHide();
			} else {
				adListenerWithPid.adDidHideForPlacementId(placementId);
			}
		}

		@Override
		public void cpmAdFailedWithError(String errorMsg) {
			if (this != cpmAdListener) {
				return;
			}
			clearTimer();
			if (index >= 0 && index < cpmNetowrks.length) {
				MLUtils.log("Ad failed for = " + cpmNetowrks[index], MLLogger.Error);
			}
			// With networks A and B: A fails, index becomes 1 and B is fetched; B fails, index
			// becomes 2 and no-ad-found is reported. A null or blank name ends the waterfall
			// rather than being skipped.
			index = index + 1;
			if (index < cpmNetowrks.length) {
				if (cpmNetowrks[index] != null && cpmNetowrks[index].trim()
						.length() > 0) {
					fetchAd(index);
				} else {
					if (adListener != null) {
						adListener.adFailedWithError(MLErrorConstant.ML_NO_AD_FOUND);
					} else {
						adListenerWithPid.adFailedForPlacementId(placementId, MLErrorConstant.ML_NO_AD_FOUND);
					}
				}
			} else {
				if (adListener != null) {
					adListener.adFailedWithError(MLErrorConstant.ML_NO_AD_FOUND);
				} else {
					adListenerWithPid.adFailedForPlacementId(placementId, MLErrorConstant.ML_NO_AD_FOUND);
				}
			}
		}
	}
	private Activity activity;
	private String[] cpmNetowrks;
	/**
	 * Shared instance; the constructor also stores itself here, so constructing directly replaces
	 * it.
	 */
	private static MLECPMHelper helper;
	/**
	 * Static, so it tracks the waterfall position of the one request in progress; getInstance
	 * resets it to 0.
	 */
	private static int index = 0;
	private MLAdType adType;
	private TelvifenAdListener adListener;
	private String placementId,trackingCode;
	private boolean isCoppaComplied = false;
	private boolean isTestMode =  false;
	private Handler handler;
	private Timer timer;
	private HashMap<String, MLAdDetailsModel> adMap;
	/**
	 * Listener of the current fetch; fetchAd replaces it, which is what makes earlier listeners
	 * stale.
	 */
	private AdListener cpmAdListener;
	private TelvifenAdListenerWithPlacementId adListenerWithPid;

	public MLECPMHelper(Activity activity){
		helper = this;
		this.activity =  activity;
		// Binds to the looper of the constructing thread, which is where failAd runs.
		handler = new Handler();
	}

	/**
	 * Call before init for each request, since only here is index reset to the first network.
	 */
	public static MLECPMHelper getInstance(Activity activity) {
		if(helper == null)
			helper = new MLECPMHelper(activity);
		// Networks start with the activity of the latest request.
		helper.activity = activity;
		index = 0;
		return helper;
	}


	/**
	 * adListener or adListenerWithPid must be non-null, as every result is sent to one of them.
	 */
	public void init(String[] cpmNetowrks, String placementId, String trackingCode, MLAdType adType, TelvifenAdListener adListener, TelvifenAdListenerWithPlacementId adListenerWithPid) {
		this.cpmNetowrks =  cpmNetowrks;
		this.placementId =  placementId;
		this.trackingCode = trackingCode;
		this.adType =  adType;
		this.adListener = adListener;
		this.adListenerWithPid =  adListenerWithPid;
		
		this.adMap =  TelvifenSDK.getAdMapInstance();
		isCoppaComplied = MLWSConstant.getCoppaComplied();
		isTestMode =  MLWSConstant.getTestMode();

		fetchAd(index);
	}

	/**
	 * The parameter shadows the static index; callers pass the same value, while the listener
	 * reads the static one.
	 */
	private void fetchAd(int index) {
		cpmAdListener = new AdListener();
		MLCPMNetworks.initateNetworks(activity, adType, cpmNetowrks[index], isCoppaComplied,isTestMode, cpmAdListener);

		clearTimer();
		timer = new Timer();
		// Report a failure if the network does not answer within 30 seconds
		timer.schedule(new TimerTask() {
			public void run() {
				handler.post(failAd);
				
			}
		}, 30*1000);

	}
	
	/**
	 * Reports a timeout as a failure through the current listener, which passes the staleness
	 * check and advances the waterfall.
	 */
	Runnable failAd = 
	new Runnable() {
		
		@Override
		public void run() {
			MLUtils.log("Ad Failed callback", MLLogger.Error);
			cpmAdListener.cpmAdFailedWithError("No Ad Found");
			
		}
	};

	/**
	 * Also removes a failAd already posted by an expired timer, so an answer arriving after the
	 * post but before it runs still wins.
	 */
	private void clearTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
			if (handler != null) {
				handler.removeCallbacks(failAd);
			}
		}
	}

}
