/*
 * Plays one placement's cached ad video full screen, then swaps in an end card when playback
 * stops. onCreate reads the placement id and replay flag from the intent and looks the ad up in
 * the SDK's shared ad map. It builds the player with either the global listener or the
 * per-placement listener, and the player reports back through onMediaStart, onMediaStop and
 * onMediaError. The skip flag, set by the skip control, stops onMediaStop from showing the end
 * card. The end-card flag makes a configuration change rebuild the card. Replay starts a fresh
 * instance flagged as a replay, which sends no start event and gives no reward.
 */
package com.telvifen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.TelvifenSDK;
import com.telvifen.enums.MLAdEventTrack;
import com.telvifen.enums.MLAdSubType;
import com.telvifen.enums.MLLogger;
import com.telvifen.enums.MLResourceImages;
import com.telvifen.interfaces.MLEventTrackCallback;
import com.telvifen.interfaces.MLMediaCallbackInterface;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.utils.MLAppConstants;
import com.telvifen.utils.MLDim;
import com.telvifen.utils.MLGetDetails;
import com.telvifen.utils.MLUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Full-screen video ad for one placement. It plays the cached video in an MLCustomVideoPlayer and,
 * once the video ends, shows an end card with install, replay and close controls.
 */
public final class MLVideoActivity extends Activity implements MLMediaCallbackInterface,
		MLEventTrackCallback {
	/**
	 * Filled by MLCustomVideoPlayer: the countdown, and the skip control that it enables once
	 * skipping is allowed.
	 */
	public static TextView statusText, skipText;
	private MLCustomVideoPlayer videoPlayer;
	/**
	 * Only one of these two listeners is assigned, chosen by placement id in onCreate. The close
	 * button picks which one to notify by testing adListener for null.
	 */
	private TelvifenAdListener adListener;
	private TelvifenAdListenerWithPlacementId adWithPid;
	private HashMap<String, MLAdDetailsModel> adMap;
	private String placementId;
	/**
	 * isStartTracked keeps the start event to one per instance, and isEndCardShown tells
	 * onConfigurationChanged whether there is a card to rebuild.
	 */
	private boolean isReplay, isMute, isSkipped, isStartTracked, isEndCardShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras with the placement id, and the map must already hold an ad
		// for it, because the ad is used below without a null check.
		placementId = getIntent().getExtras().getString(MLAppConstants.PRM_PLACEMENT_ID);
		isReplay = getIntent().getBooleanExtra(MLAppConstants.IS_REPLAY, false);
		adMap = TelvifenSDK.getAdMapInstance();
		MLAdDetailsModel ad = adMap.get(placementId);
		// Locked to the current orientation unless the ad allows changing it.
		if (!ad.getIsChangeOrientationEnabled()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		// Without skipping the countdown never reaches zero, so the skip control stays disabled.
		int skipDuration = ad.getIsSkipVideoEnabled() ? Integer.parseInt(ad.getSkipVideoDuration()) : Integer.MAX_VALUE;
		// The same flag seeds the player and the mute label, so the label and the playback start
		// out in agreement.
		isMute = ad.getMuteVideoDefault();
		Uri videoUri = Uri.parse(ad.getVideoUrl());
		// As in MLInterstitialActivity, the default placement id reports to the global listener.
		if (placementId.equals(MLAppConstants.KEY_DEFAULT_AD)) {
			adListener = TelvifenSDK.getTelvifenAdListener();
			videoPlayer = new MLCustomVideoPlayer(this, videoUri, adListener, adMap, placementId, isReplay,
					skipDuration, isMute);
		} else {
			adWithPid = TelvifenSDK.getAdListenerWithPlacementId();
			videoPlayer = new MLCustomVideoPlayer(this, videoUri, adWithPid, adMap, placementId, isReplay,
					skipDuration, isMute);
		}
		// This registers the activity for the player's media callbacks. The start, stop and error
		// handlers below depend on it.
		videoPlayer.setMediaListener(this);

		RelativeLayout rlParent = new RelativeLayout(this);
		rlParent.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoPlayer.setLayoutParams(videoParams);
		rlParent.addView(videoPlayer);

		// The static fields are reassigned for every new instance, including a replay, so they
		// point at the views of the activity created last.
		statusText = newText("", Color.WHITE);
		addAligned(rlParent, statusText, RelativeLayout.ALIGN_PARENT_LEFT);

		skipText = newText("", Color.WHITE);
		skipText.setEnabled(false);
		skipText.setVisibility(ad.getIsSkipVideoEnabled() ? View.VISIBLE : View.GONE);
		skipText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// stopMedia sends the hide; no end card follows a skip.
				isSkipped = true;
				// isSkipped is set before this call, so a stop that reaches onMediaStop during or
				// after it already sees the skip.
				videoPlayer.stopMedia();
				// Clearing the loaded flag before finishing leaves the placement with no loaded
				// ad.
				adMap.get(placementId).setIsAdLoaded(false);
				MLVideoActivity.this.finish();
			}
		});
		addAligned(rlParent, skipText, RelativeLayout.ALIGN_PARENT_RIGHT);

		final TextView muteText = newText(isMute ? "Unmute" : "Mute", Color.WHITE);
		muteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMute) {
					// 99 on the player's 0 to 100 scale is full volume.
					videoPlayer.unmute(99);
				} else {
					videoPlayer.mute();
				}
				// The flag flips only after the player call. The label then names the action the
				// next tap will take, for example "Unmute" while muted.
				isMute = !isMute;
				muteText.setText(isMute ? "Unmute" : "Mute");
			}
		});
		addAligned(rlParent, muteText, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT);
		setContentView(rlParent);
	}

	/**
	 * Adds the view, sized to its content and placed by the RelativeLayout rules.
	 */
	private static void addAligned(RelativeLayout parent, View view, int... rules) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Each rule is added without an anchor view, so only parent-relative rules fit here. The
		// mute control passes ALIGN_PARENT_BOTTOM and ALIGN_PARENT_RIGHT to sit in the
		// bottom-right corner.
		for (int rule : rules) {
			params.addRule(rule);
		}
		view.setLayoutParams(params);
		parent.addView(view);
	}

	/**
	 * Every label and button starts here, with 14sp text and MLDim.getDp(10, this) padding on all
	 * four sides.
	 */
	private TextView newText(String text, int color) {
		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setTextColor(color);
		textView.setTextSize(14);
		textView.setPadding(MLDim.getDp(10, this), MLDim.getDp(10, this), MLDim.getDp(10, this),
				MLDim.getDp(10, this));
		return textView;
	}

	/**
	 * The end card: the ad's image for the current orientation, the app's icon, name, rating and
	 * rate count, and the install, replay and close controls.
	 */
	private void showEndCard() {
		// The flag is set before the layout is built, so a rotation from here on rebuilds the card
		// rather than leaving the video layout.
		isEndCardShown = true;
		final MLAdDetailsModel ad = adMap.get(placementId);
		// setContentView on this new root replaces the whole video layout, so the player view
		// leaves the screen.
		RelativeLayout rlParent = new RelativeLayout(this);
		rlParent.setBackgroundColor(Color.BLACK);

		ImageView adImg = new ImageView(this);
		adImg.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adImg.setScaleType(ScaleType.FIT_CENTER);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			adImg.setImageBitmap(ad.getLandscapeInterstitialImage());
		} else {
			adImg.setImageBitmap(ad.getPortraitInterstitialImage());
		}
		rlParent.addView(adImg);

		LinearLayout llInfo = new LinearLayout(this);
		llInfo.setOrientation(LinearLayout.HORIZONTAL);
		llInfo.setGravity(Gravity.CENTER_VERTICAL);
		llInfo.setPadding(MLDim.getDp(10, this), MLDim.getDp(10, this), MLDim.getDp(10, this),
				MLDim.getDp(10, this));
		llInfo.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llInfo.setLayoutParams(infoParams);

		ImageView appIcon = new ImageView(this);
		appIcon.setLayoutParams(new LinearLayout.LayoutParams(MLDim.getDp(50, this), MLDim.getDp(50, this)));
		appIcon.setImageBitmap(ad.getAppIcon());
		llInfo.addView(appIcon);

		// The rating and count are formatted with Locale.US, which keeps a decimal point on every
		// device. For example, 4.0 and 350 give "4.0 ★ (350)". The %d needs an integer count.
		TextView appName = newText(ad.getAppName() + "\n"
				+ String.format(Locale.US, "%.1f \u2605 (%d)", ad.getAppRating(), ad.getAppRateCount()), Color.GRAY);
		// Zero width with weight 1 lets the name fill the space left between the icon and the two
		// buttons.
		appName.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		llInfo.addView(appName);

		TextView tvInstall = newButton("INSTALL NOW!");
		tvInstall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// send click tracking event
				MLAdEventTrack.EventTypeClicked.telvifenAdTrackingMethod(ad.getAdSource(), ad.getTrackingCode(),
						MLVideoActivity.this);
				// The click is tracked even when there is no store link. Only a non-null,
				// non-blank link opens the ACTION_VIEW intent.
				if (ad.getStoreUrl() != null && ad.getStoreUrl().toString().trim().length() > 0) {
					startActivity(new Intent(Intent.ACTION_VIEW, ad.getStoreUrl()));
				}
			}
		});
		llInfo.addView(tvInstall);

		TextView tvReplay = newButton("REPLAY");
		tvReplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new instance gets the same placement id and IS_REPLAY set to true. That
				// suppresses its start tracking and reward, and this instance finishes.
				startActivity(new Intent(MLVideoActivity.this, MLVideoActivity.class).putExtra(MLAppConstants.PRM_PLACEMENT_ID,
						placementId).putExtra(MLAppConstants.IS_REPLAY, true));
				MLVideoActivity.this.finish();
			}
		});
		llInfo.addView(tvReplay);
		rlParent.addView(llInfo);

		ImageView closeImg = new ImageView(this);
		RelativeLayout.LayoutParams closeImgParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(40, this), MLDim.getDp(40, this));
		closeImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeImgParams.setMargins(0, MLDim.getDp(15, this), MLDim.getDp(5, this), 0);
		closeImg.setLayoutParams(closeImgParams);
		closeImg.setBackgroundColor(Color.RED);
		closeImg.setImageDrawable(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(),
				MLDim.getDp(30, this), MLDim.getDp(30, this)));
		closeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing finishes the activity, then sends the hide callback to whichever
				// listener was assigned, then clears the loaded flag.
				MLVideoActivity.this.finish();
				if (adListener != null) {
					adListener.adDidHide();
				} else {
					adWithPid.adDidHideForPlacementId(placementId);
				}
				adMap.get(placementId).setIsAdLoaded(false);
			}
		});
		rlParent.addView(closeImg);
		setContentView(rlParent);
	}

	/**
	 * A button is a bold white label on a rounded filled background. A 5dp left margin spaces it
	 * from the view before it in the row.
	 */
	private TextView newButton(String text) {
		TextView button = newText(text, Color.WHITE);
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(10);
		background.setColor(Color.parseColor("#00B8D8"));
		button.setBackground(background);
		button.setTypeface(null, Typeface.BOLD);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(MLDim.getDp(5, this), 0, 0, 0);
		button.setLayoutParams(params);
		return button;
	}

	/**
	 * Rebuilds the end card for the new orientation; the video keeps playing as it is.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this only when the activity handles the change itself. Otherwise the
		// activity is recreated and onCreate runs again.
		super.onConfigurationChanged(newConfig);
		if (isEndCardShown) {
			showEndCard();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume go straight to the player, so the video follows the activity's
		// lifecycle.
		videoPlayer.onMediaPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoPlayer.onMediaResume();
	}

	/**
	 * Sends the video start event once, on the first play only; a resume reports here again.
	 */
	@Override
	public void onMediaStart(int duration) {
		// isReplay comes from the intent, so a replay instance never sends the start event, even
		// on its first onMediaStart.
		if (!isReplay && !isStartTracked) {
			isStartTracked = true;
			MLAdEventTrack.EventTypeVideoStart.telvifenAdTrackingMethod(adMap.get(placementId).getAdSource(),
					adMap.get(placementId).getTrackingCode(), this);
		}
	}

	/**
	 * The video ended or was skipped. An ended rewarded video gives the reward before the end card,
	 * on its first play only.
	 */
	@Override
	public void onMediaStop() {
		if (isSkipped) {
			return;
		}
		// Only the global listener receives the reward. With a placement listener, or on a replay,
		// the end card follows without one.
		if (adListener != null && !isReplay && adMap.get(placementId).getAdSubtype() == MLAdSubType.AD_REWARDED) {
			adListener.onRewardReceived(MLGetDetails.getRewardInfo());
		}
		showEndCard();
	}

	@Override
	public void onMediaError() {
		// A playback error is only logged. No end card appears and no listener is told.
		MLUtils.log("Video ad could not be played.", MLLogger.Error);
	}

	@Override
	public void onEventImpressionTrack(boolean isSuccess) {
		// Each tracking result is stored on this placement's entry in the shared map, whether it
		// succeeded or failed.
		adMap.get(placementId).setImpressionEventTracked(isSuccess);
	}

	@Override
	public void onEventClickTrack(boolean isSuccess) {
		adMap.get(placementId).setClickEventTracked(isSuccess);
	}

	@Override
	public void onEventVideoViewTrack(boolean isSuccess) {
		adMap.get(placementId).setVideoViewEventTracked(isSuccess);
	}
}
