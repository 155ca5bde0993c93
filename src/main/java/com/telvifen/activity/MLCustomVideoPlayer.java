/*
 * Plays one video ad for a placement inside a VideoView and reports its progress to the SDK's
 * listeners and tracking. The constructor sets the path and registers the view as its own prepare,
 * completion and error listener. onPrepared starts playback, tells the media callback and the ad
 * listener, and starts a one-second timer. That timer drives the countdown and skip texts and
 * fires video-view tracking at 75 percent. onMediaPause and onMediaResume keep the position in
 * currentProgress, while stopMedia or onCompletion end playback and track the view if the timer
 * has not; the tracked flags live in the shared ad map entry for placementId.
 */
package com.telvifen.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.telvifen.enums.MLAdEventTrack;
import com.telvifen.enums.MLAdSubType;
import com.telvifen.enums.MLLogger;
import com.telvifen.interfaces.MLEventTrackCallback;
import com.telvifen.interfaces.MLMediaCallbackInterface;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.utils.MLUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public final class  MLCustomVideoPlayer extends VideoView implements MediaPlayer.OnPreparedListener ,
		MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener, MLEventTrackCallback {
	private MediaPlayer mediaPlayer;
	private Context context;
	private Uri videoPath;
	private MLMediaCallbackInterface mInterface;
	/**
	 * Set by onMediaPause and never cleared here; while true, a new preparation resumes from
	 * currentProgress instead of announcing the ad again.
	 */
	private boolean isPause = false;
	/**
	 * True once the timer has seen 75 percent; stopMedia and onCompletion then only log instead of
	 * tracking.
	 */
	private boolean is75PercentWatched = false;
	private boolean isReplay = false;
	private boolean isMute = false;
	/**
	 * Turns true when the skip countdown reaches zero, after which the timer no longer touches the
	 * skip text.
	 */
	private boolean isVideoCanBeSkipped = false;
	private Timer timer = null;
	private TelvifenAdListener adListener;
	private TelvifenAdListenerWithPlacementId adWithPid;
	private HashMap<String,MLAdDetailsModel> adMap;
	private String placementId,adSource,trackingCode;
	private MLAdSubType subType;
	/**
	 * currentProgress is the position in milliseconds saved at pause; skipDuration is the skip
	 * countdown in seconds and is decremented by the timer, so it does not keep the value passed
	 * in.
	 */
	private int currentProgress,skipDuration;

	/**
	 * Needs an entry for placementId in adMap, since the subtype, tracking code and source are
	 * read from it at once; show and hide events go to this listener.
	 */
	public MLCustomVideoPlayer(Context context,Uri videoPath,TelvifenAdListener adListener,HashMap<String, MLAdDetailsModel> adMap,String placementId, boolean isReplay , int skipDuration, boolean isMuteVideo) {
		super(context);
		this.context = context;
		this.videoPath = videoPath;
		this.adListener =  adListener;
		this.adMap = adMap;
		this.isReplay = isReplay;
		this.placementId = placementId;
		this.subType = adMap.get(placementId).getAdSubtype();
		this.trackingCode = adMap.get(placementId).getTrackingCode();
		this.adSource = adMap.get(placementId).getAdSource();
		this.skipDuration =  skipDuration;
		this.isMute = isMuteVideo;
		try {
			// Exceptions from setting the path are only printed, so construction and listener
			// registration still go ahead.
			setVideoPath(videoPath.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		setOnPreparedListener(this);
		setOnCompletionListener(this);
		setOnErrorListener(this);
	}

	/**
	 * Same as the constructor above, except that show and hide events go to the listener that
	 * takes a placement id.
	 */
	public MLCustomVideoPlayer(Context context,Uri videoPath, TelvifenAdListenerWithPlacementId adListener, HashMap<String, MLAdDetailsModel> adMap, String placementId, boolean isReplay , int skipDuration, boolean isMuteVideo) {
		super(context);
		this.context = context;
		this.videoPath = videoPath;
		this.adWithPid =  adListener;
		this.adMap = adMap;
		this.isReplay = isReplay;
		this.placementId = placementId;
		this.subType = adMap.get(placementId).getAdSubtype();
		this.trackingCode = adMap.get(placementId).getTrackingCode();
		this.adSource = adMap.get(placementId).getAdSource();
		this.skipDuration =  skipDuration;
		this.isMute = isMuteVideo;
		try {
			setVideoPath(videoPath.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		setOnPreparedListener(this);
		setOnCompletionListener(this);
		setOnErrorListener(this);
	}

	/**
	 * Runs on first load and whenever the view prepares again; the player saved here is what
	 * stopMedia, mute and unmute act on, so they do nothing before this runs.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// After a pause playback resumes at the saved position and only the time left is reported,
		// e.g. a 30000 ms video paused at 12000 reports 18000; adDidShow is sent only on a
		// non-resumed start.
		if (isPause ) {
			this.mediaPlayer=mediaPlayer;
			start();
			seekTo(currentProgress);
			mInterface.onMediaStart(getDuration() - currentProgress);
		} else {
			this.mediaPlayer=mediaPlayer;
			start();
			mInterface.onMediaStart(getDuration());
			
			
			if (this.adListener != null) {
				this.adListener.adDidShow();
			} else {
				this.adWithPid.adDidShowForPlacementId(placementId);
			}
		}

		// Only rewarded ads apply the mute flag at start.
		if (subType == MLAdSubType.AD_REWARDED) 
		{
			if (isMute)
			{
				if (mediaPlayer!= null){
					mediaPlayer.setVolume(0, 0);
				}
			}
		}

		// Updates the countdown and skip texts once per second on the UI thread. A player prepared
		// again, after a pause, drops the timer of its earlier play so that one task ticks.
		if (timer!=null){
			timer.cancel();
		}
		timer= new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
					
						// Whole seconds left plus one, so the text never reads zero while playing:
						// duration 30000 ms at position 12500 gives 17500/1000 = 17, shown as 18.
						int remainingTime = (getDuration()-getCurrentPosition())/1000;
						remainingTime = remainingTime + 1;
						MLVideoActivity.statusText.setText("This video ends in "+ remainingTime +" seconds.");
						// Only non-rewarded ads count down to a skip; with skipDuration 5 the text
						// reads 5, 4, 3, 2, 1 on the first five ticks and the sixth tick enables
						// the skip button.
						if(subType == MLAdSubType.AD_NONREWARDED && !isVideoCanBeSkipped){
							if(skipDuration > 0){
								MLVideoActivity.skipText.setText("You can skip ad in "+ skipDuration+" seconds.");
								skipDuration = skipDuration-1; 
							}
							else{
								MLVideoActivity.skipText.setText("Skip Ad > ");
								MLVideoActivity.skipText.setEnabled(true);
								isVideoCanBeSkipped = true;
							}
						}
						// Integer percentage of the position: 22500 of 30000 ms gives
						// 2250000/30000 = 75, which fires. The flag is set even on replays, so
						// this check succeeds once per playback.
						if (getCurrentPosition()*100 / getDuration() >= 75 && !is75PercentWatched ) {
							// Replays and placements already tracked are not sent again; the flag
							// is set at once, and onEventVideoViewTrack later overwrites it with
							// the real outcome.
							if (!isReplay && !adMap.get(placementId).isVideoViewEventTracked()) 
							{
								// TelvifenVideoViewTracking
								MLAdEventTrack.EventTypeVideoCompleted.telvifenAdTrackingMethod(adSource,trackingCode,MLCustomVideoPlayer.this);
								adMap.get(placementId).setVideoViewEventTracked(true);
								
							}
							is75PercentWatched = true;
						}
						
						
					}
				});
			}
		}, 0, 1000);

	}

	/**
	 * Must be set before the video prepares, fails or completes, because those callbacks call it
	 * without a null check.
	 */
	public void setMediaListener(MLMediaCallbackInterface mInterface) {
		this.mInterface = mInterface;
	}

	public MLMediaCallbackInterface getMediaCallbackInterface() {
		return mInterface;
	}

	/**
	 * Only acts while playing, so a second pause keeps the first saved position.
	 */
	public void onMediaPause() {
		if (isPlaying()) {
			currentProgress = getCurrentPosition();
			pause();
			isPause = true;
			
		}
		
	}

	/**
	 * Does nothing unless onMediaPause ran; the time left is reported from the saved position.
	 */
	public void onMediaResume() {
		if (isPause) {
			seekTo(currentProgress);
			start();
			mInterface.onMediaStart(getDuration() - currentProgress);
			 
		}
	}

	/**
	 * Returning false reports the error as not handled, leaving it to the framework's own
	 * handling.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mInterface.onMediaError();

		return false;
	}

	/**
	 * Stops the timer started in onPrepared, so this relies on onPrepared having run.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		
		if(mediaPlayer!=null)
		{
			mediaPlayer.stop();
			timer.cancel();
			timer.purge();
			timer=null;
			mInterface.onMediaStop();
			// A view already tracked at 75 percent only logs; otherwise it is tracked here unless
			// the ad map marks it as done.
			if (is75PercentWatched) {
				MLUtils.log("Already tracked.", MLLogger.Error);
				
			} else if (!adMap.get(placementId).isVideoViewEventTracked()) 
			{
				// TelvifenVideoViewTracking
				MLAdEventTrack.EventTypeVideoCompleted.telvifenAdTrackingMethod(adSource,trackingCode,MLCustomVideoPlayer.this);
				adMap.get(placementId).setVideoViewEventTracked(true);
				
			}
		}
	}
	/**
	 * Acts only once a player was prepared, and it clears that player, so a second call does
	 * nothing and sends no second hide event.
	 */
	public void stopMedia(){
		if(mediaPlayer!=null)
		{
			mediaPlayer.stop();
			mediaPlayer=null;
			
			// onCompletion has already dropped the timer of a video that played to its end.
			if (timer!=null) {
				timer.cancel();
				timer.purge();
				timer=null;
			}
			mInterface.onMediaStop();
			if (is75PercentWatched) {
				MLUtils.log("Already tracked.", MLLogger.Error);
				
			} else if (!adMap.get(placementId).isVideoViewEventTracked()) 
			{
				// TelvifenVideoViewTracking
				MLAdEventTrack.EventTypeVideoCompleted.telvifenAdTrackingMethod(adSource,trackingCode,MLCustomVideoPlayer.this);
				adMap.get(placementId).setVideoViewEventTracked(true);
				
			}
			// The first constructor sets adListener and the second adWithPid; whichever was given
			// gets the hide event.
			if (adListener!= null) {
				adListener.adDidHide();
			} else {
				adWithPid.adDidHideForPlacementId(placementId);
			}
		}
	}

	/**
	 * mute and unmute need a prepared player and otherwise leave isMute unchanged.
	 */
	public void mute() {
		if (mediaPlayer!= null)
		{
			mediaPlayer.setVolume(0, 0);
			isMute = true;
		}
	}

	public void unmute(float pauseVolume) {
		if (mediaPlayer != null)
		{	setVolume(pauseVolume);
			isMute = false;
		}
	}

	/**
	 * Maps a level v on a 0 to 100 scale to a logarithmic left-channel volume, 1 - ln(100 -
	 * v)/ln(100): 0 gives 0 and 90 gives 1 - 0.5 = 0.5, while the right channel is always 1. It
	 * calls the player without a null check, so it needs a prepared player.
	 */
	public void setVolume(float pauseVolume) {
		double log1 = Math.log(100 - pauseVolume) / Math.log(100);
		float log2 = (float) (1 - log1);
		mediaPlayer.setVolume(log2, 1);

	}

	/**
	 * The three tracking callbacks store whether the request succeeded, so a failed send leaves
	 * the matching flag in the ad map false.
	 */
	@Override
	public void onEventImpressionTrack(boolean isSuccess) {
		if (isSuccess) {
			adMap.get(placementId).setImpressionEventTracked(true);
		} else {
			adMap.get(placementId).setImpressionEventTracked(false);
		}
		
	}

	@Override
	public void onEventClickTrack(boolean isSuccess) {
		if (isSuccess) {
			adMap.get(placementId).setClickEventTracked(true);
		} else {
			adMap.get(placementId).setClickEventTracked(false);
		}
	}

	@Override
	public void onEventVideoViewTrack(boolean isSuccess) {
		if (isSuccess) {
			adMap.get(placementId).setVideoViewEventTracked(true);
		} else {
			adMap.get(placementId).setVideoViewEventTracked(false);
		}
		
	}

}
