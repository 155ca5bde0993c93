/*
 * Shows a full-screen interstitial ad for one placement and reports its lifecycle to the host app.
 * onCreate reads the placement id from the launching intent and picks one of two listener
 * interfaces. It copies the ad's images, name, URL and tracking data out of the SDK's shared ad
 * map, then builds a portrait or landscape view tree in code and reports the show plus an
 * impression event. Clicks on the image or action button send a click event, open the URL, report
 * the hide and finish; the close button and back key report the hide and clear the entry's loaded
 * flag. Tracking outcomes return through the callback methods, which write flags on the shared map
 * entry, and a successful click track removes that entry.
 */
package com.telvifen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.TelvifenSDK;
import com.telvifen.enums.MLAdEventTrack;
import com.telvifen.enums.MLResourceImages;
import com.telvifen.interfaces.MLEventTrackCallback;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.utils.MLAppConstants;
import com.telvifen.utils.MLDim;
import com.telvifen.utils.MLErrorConstant;
import com.telvifen.utils.MLUtils;

import java.util.HashMap;

/**
 * Implements the tracking callback interface so this activity can pass itself along with each
 * impression and click event.
 */
public final class MLInterstitialActivity extends Activity implements
		MLEventTrackCallback {
	/**
	 * Target of the ACTION_VIEW intent fired by every ad click handler; a null value leads to a
	 * general-error toast instead of a launch.
	 */
	private Uri storeUrl;
	/**
	 * Both images are taken from the map entry in onCreate; the portrait builder shows portBitmap
	 * and the landscape builder landBitmap, so a rotation switches images without reading the map
	 * again.
	 */
	private Bitmap portBitmap, landBitmap;
	/**
	 * Static, so it is shared by every instance of this activity; onCreate overwrites it with the
	 * current configuration before reading it.
	 */
	private static int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Root view; each UI builder replaces it with a new layout and hands that to setContentView,
	 * so a rebuild discards the previous tree.
	 */
	private RelativeLayout rlParent;
	/**
	 * onCreate assigns only one of adListener and adWithPid, chosen by whether the placement id
	 * equals the default-ad key; every show and hide report tests adListener first and otherwise
	 * falls back to adWithPid.
	 */
	private TelvifenAdListener adListener;
	private TelvifenAdListenerWithPlacementId adWithPid;
	/**
	 * Holds the builder's result, which gates the show report and the impression event in
	 * onCreate.
	 */
	private boolean isViewLoaded = false;
	/**
	 * Copied from the map entry in onCreate; adSource and trackingCode go with every impression
	 * and click event.
	 */
	protected String placementId, trackingCode, adSource, appNameText;
	/**
	 * Shared map from placement id to ad model, obtained from the SDK class; the close, back and
	 * tracking callbacks read and update entries in it, and a successful click track removes this
	 * placement's entry.
	 */
	private HashMap<String, MLAdDetailsModel> adMap;
	/**
	 * Selects the action button label and URL handling: 3 gives a LEARN MORE! label and launches
	 * storeUrl as it is, any other value gives INSTALL NOW! with a download icon and skips a blank
	 * URL.
	 */
	private int platformType = 0;

	/**
	 * Runs in a fixed order: multipliers first so later sizes can use them, then the placement id,
	 * orientation lock, listener and ad data, and only then the view tree. The intent must carry
	 * the placement id extra and the map must hold an entry for that id, because both are read
	 * here directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The multipliers follow the orientation of the current configuration.
		setScreenMultipliers();
		placementId = getIntent().getExtras().getString(MLAppConstants.PRM_PLACEMENT_ID);
		rlParent = new RelativeLayout(this);
		// Lock the activity to the current orientation
		orientation = getResources().getConfiguration().orientation;
		// Landscape maps to the landscape lock and every other value, including an undefined
		// orientation, maps to the portrait lock.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// equals is called on placementId, so the extra must be present; the default key selects
		// the plain listener, any other id the placement-aware one.
		if (placementId.equals(MLAppConstants.KEY_DEFAULT_AD)) {
			adListener = TelvifenSDK.getTelvifenAdListener();
		} else {
			adWithPid = TelvifenSDK.getAdListenerWithPlacementId();
		}
		
		// Get ad content from TelvifenSDK class
		adMap = TelvifenSDK.getAdMapInstance();
		// The values are copied into fields once; the builders and click handlers use these
		// copies, not the map, so they keep working after a successful click track removes the
		// entry.
		portBitmap = adMap.get(placementId).getPortraitInterstitialImage();
		landBitmap = adMap.get(placementId).getLandscapeInterstitialImage();
		appNameText = adMap.get(placementId).getAppName();
		platformType = adMap.get(placementId).getPlatformType();
		trackingCode = adMap.get(placementId).getTrackingCode();
		storeUrl = adMap.get(placementId).getStoreUrl();
		adSource = adMap.get(placementId).getAdSource();
		
		// Both branches report the same way and differ only in the builder they call; the
		// impression call passes this activity as its last argument.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			isViewLoaded = setUpPortraitUI();
			if (isViewLoaded) {
				if (adListener != null) {
					adListener.adDidShow();
				} else {
					adWithPid.adDidShowForPlacementId(placementId);
				}
				// send impression tracking event
				MLAdEventTrack.EventTypeImpression
						.telvifenAdTrackingMethod(adSource, trackingCode, this);
			}
		} else {
			isViewLoaded = setUpLandscapeUI();
			if (isViewLoaded) {
				if (adListener != null) {
					adListener.adDidShow();
				} else {
					adWithPid.adDidShowForPlacementId(placementId);
				}
				// send impression tracking event
				MLAdEventTrack.EventTypeImpression
						.telvifenAdTrackingMethod(adSource, trackingCode, this);
			}
		}
	}

	/**
	 * Rebuilds the whole view tree for the new orientation; unlike onCreate it sends no show
	 * report or impression event, so a rotation is not counted as a second view.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setUpPortraitUI();
		} else {
			setUpLandscapeUI();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Derives the scale factors in MLDim from the display metrics. isLandscape follows the pixel
	 * shape (wider than tall), while the reference pair used for division follows the
	 * configuration orientation. A square display, where height equals width, takes the else
	 * branch and sets isLandscape to false.
	 */
	@SuppressLint("NewApi")
	private void setScreenMultipliers() {
		final Display d = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		try {
			d.getSize(point);
		} catch (NoSuchMethodError ignore) { // Older device
			point.x = d.getWidth();
			point.y = d.getHeight();
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float height = 0, width = 0;
		// Both branches assign the same width and height; only the isLandscape flag differs.
		if (metrics.heightPixels < metrics.widthPixels) {
			width = metrics.widthPixels;
			height = metrics.heightPixels;
			MLDim.isLandscape = true;
		} else {
			height = metrics.heightPixels;
			width = metrics.widthPixels;
			MLDim.isLandscape = false;
		}

		// Example: a 1080x1920 portrait display gives hMultiplier = 1920 / hReference and
		// wMultiplier = 1080 / wReference; in landscape the Land references are used instead.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			MLDim.hMultiplier = height / MLDim.hReference;
			MLDim.wMultiplier = width / MLDim.wReference;
		} else {
			MLDim.hMultiplier = height / MLDim.hReferenceLand;
			MLDim.wMultiplier = width / MLDim.wReferenceLand;
		}
	}

	/**
	 * Builds the portrait tree: a full-screen backdrop holding a rounded panel and a close button,
	 * where the panel stacks the ad image over an info strip with app name, action button and
	 * logo. It returns true on every path that completes and ends with setContentView, which
	 * replaces any earlier tree.
	 */
	@SuppressLint("NewApi")
	private boolean setUpPortraitUI() 
	{
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// Pixel sizes below follow the display size at build time, so each rebuild after a
		// rotation uses the new dimensions.
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Create main parent layout [i.e. RelativeLayout]
		rlParent = new RelativeLayout(this);
		// initialize width and height for rlParent
		RelativeLayout.LayoutParams rlParentParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Set rlParent layoutParams
		rlParent.setLayoutParams(rlParentParams);
		// Set background color for rlParent
		rlParent.setBackgroundColor(Color.parseColor("#77000000"));
		// Create main parent layout for ad and ad info views
		final RelativeLayout llParent = new RelativeLayout(this);
		// initialize width and height for llParent
		RelativeLayout.LayoutParams llParentParams = new RelativeLayout.LayoutParams(
				width, height);
		llParentParams.setMargins(MLDim.getDp(25, this), MLDim.getDp(25, this),
				MLDim.getDp(25, this), MLDim.getDp(25, this));
		// Set llParent layoutParams
		llParent.setLayoutParams(llParentParams);
		// Create background for llParent
		GradientDrawable gDrawbleParent = new GradientDrawable();
		gDrawbleParent.setCornerRadius(20);
		gDrawbleParent.setColor(Color.parseColor("#77000000"));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			llParent.setBackground(gDrawbleParent);
		} else {
			llParent.setBackgroundDrawable(gDrawbleParent);
		}
		llParent.setId(1000);
		// Create layout holding the ad image
		final RelativeLayout imgLayout = new RelativeLayout(this);
		// initialize width and height for imgLayout
		RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(
				width, height * 73 / 100);
		// Set imgLayout layoutParams
		imgLayout.setLayoutParams(imgLayoutParams);
		imgLayout.setPadding(MLDim.getDp(5, this), MLDim.getDp(5, this),
				MLDim.getDp(5, this), 0);
		imgLayout.setGravity(Gravity.CENTER);
		// rlAdBottom's BELOW rule refers to this id; without it getId would return View.NO_ID and
		// the strip would have no view to anchor under.
		imgLayout.setId(1001);
		// Create ad image view
		ImageView adImg = new ImageView(this);
		// initialize width and height for adImg
		RelativeLayout.LayoutParams adImgParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Set adImg layoutParams
		adImg.setLayoutParams(adImgParams);
		// Set ad content from the bitmap
		adImg.setImageBitmap(portBitmap);
		// FIT_CENTER scales the bitmap to fit inside the area while keeping its aspect ratio, so
		// one dimension may be left with empty bands.
		adImg.setScaleType(ScaleType.FIT_CENTER);
		// The click event is sent before any check, so it is tracked even with no connection or no
		// URL. The hide report and finish follow on every path, whether or not a browser was
		// opened.
		adImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) 
			{
				// send click tracking event
				MLAdEventTrack.EventTypeClicked.telvifenAdTrackingMethod(
						adSource, trackingCode, MLInterstitialActivity.this);
				if (MLUtils.isInternetConnected(MLInterstitialActivity.this)) {
					if (storeUrl != null) {
						// Type 3 opens the URL as it is; other types open it only when it is not blank.
						if (platformType == 3) {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, storeUrl);
							startActivity(browserIntent);
						} else {
							// A URL that is only whitespace is skipped without a toast, yet the
							// activity still reports the hide and finishes below.
							if (storeUrl.toString().trim().length() > 0) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										storeUrl));
							}
						}
					} else {
						// Reached only when the device is connected but the ad has no URL.
						Toast.makeText(MLInterstitialActivity.this,
								MLErrorConstant.GENERAL_ERROR, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(MLInterstitialActivity.this,
							MLErrorConstant.INTERNET_CONN_ERROR, Toast.LENGTH_SHORT)
							.show();
				}
				if (adListener != null) {
					adListener.adDidHide();
				} else {
					adWithPid.adDidHideForPlacementId(placementId);
				}
				MLInterstitialActivity.this.finish();
			}
		});
		imgLayout.addView(adImg);

		// Create bottom layout for ad info
		RelativeLayout rlAdBottom = new RelativeLayout(this);
		// initialize width and height for rlAdBottom
		RelativeLayout.LayoutParams rlAdBottomParams = new RelativeLayout.LayoutParams(
				width, height * 27 / 100);
		// The image area takes 73% of the display height and this strip 27%, both by integer
		// division: a height of 1920 gives 1920*73/100 = 1401 and 1920*27/100 = 518 px, one pixel
		// short of the total.
		rlAdBottomParams.addRule(RelativeLayout.BELOW, imgLayout.getId());
		rlAdBottomParams.setMargins(MLDim.getDp(5, this), 0,
				MLDim.getDp(5, this), MLDim.getDp(5, this));
		// Set rlAdBottom layoutParams
		rlAdBottom.setLayoutParams(rlAdBottomParams);
		rlAdBottom.setPadding(MLDim.getDp(5, this), 0, MLDim.getDp(5, this),
				MLDim.getDp(5, this));
		// create background for rlAdBottom
		GradientDrawable gdBottom = new GradientDrawable();
		// Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so the
		// top corners stay square where the strip meets the image and only the bottom two are
		// rounded by 20 px.
		gdBottom.setCornerRadii(new float[] { 0, 0, 0, 0, 20, 20, 20, 20 });
		gdBottom.setColor(Color.parseColor("#FFFFFF"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rlAdBottom.setBackground(gdBottom);
		} else {
			rlAdBottom.setBackgroundDrawable(gdBottom);
		}
		// Create container for app name and download button
		RelativeLayout rlNameDownloadContainer = new RelativeLayout(this);
		// initialize width and height for rlNameDownloadContainer
		RelativeLayout.LayoutParams rlNameDownloadContainerParams = new RelativeLayout.LayoutParams(
				width, LayoutParams.MATCH_PARENT);
		// Set rlNameDownloadContainer layoutParams
		rlNameDownloadContainer.setLayoutParams(rlNameDownloadContainerParams);
		// Create app name [i.e. TextView]
		TextView appName = new TextView(this);
		// initialize width and height for appName
		RelativeLayout.LayoutParams appNameParam = new RelativeLayout.LayoutParams(
				MLDim.getDp(200, this), LayoutParams.WRAP_CONTENT);
		appNameParam.setMargins(MLDim.getDp(10, this),
				MLDim.getDp(5, this), MLDim.getDp(5, this),
				MLDim.getDp(5, this));
		// Set appName layoutParams
		appName.setLayoutParams(appNameParam);
		appName.setText(appNameText);
		appName.setTextSize(14);
		appName.setTextColor(Color.GRAY);
		appName.setSingleLine(true);
		appName.setEllipsize(TruncateAt.END);
		appName.setId(1002);
		// Create downloadView [i.e. Button]
		TextView tvDownloadView = new TextView(this);
		// initialize width and height for downloadView
		RelativeLayout.LayoutParams tvDownloadViewParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(150, this), MLDim.getDp(50, this));
		// Only horizontal centring applies; with no vertical rule the button sits at the top of
		// its container, pushed down by its 10 dp top margin.
		tvDownloadViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvDownloadViewParams.setMargins(MLDim.getDp(5, this),
				MLDim.getDp(10, this), MLDim.getDp(5, this),
				MLDim.getDp(5, this));
		// Set downloadView layoutParams
		tvDownloadView.setLayoutParams(tvDownloadViewParams);
		// create background for tvDownloadView
		GradientDrawable gDrawbleDownload = new GradientDrawable();
		gDrawbleDownload.setCornerRadius(10);
		gDrawbleDownload.setColor(Color.parseColor("#00B8D8"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tvDownloadView.setBackground(gDrawbleDownload);
		} else {
			tvDownloadView.setBackgroundDrawable(gDrawbleDownload);
		}
		// CENTER_VERTICAL is the starting gravity; the type 3 branch overrides it with CENTER, so
		// only the install label keeps its text beside the icon rather than centred.
		tvDownloadView.setGravity(Gravity.CENTER_VERTICAL);

		if (platformType == 3) {
			tvDownloadView.setGravity(Gravity.CENTER);
			tvDownloadView.setText("LEARN MORE!");
			tvDownloadView.setTextSize(16);
		} else {
			tvDownloadView.setText("INSTALL NOW!");
			tvDownloadView.setCompoundDrawablePadding(MLDim.getDp(5, this));
			// The download icon goes in the left drawable slot at 30 dp square, with 5 dp between
			// icon and text.
			tvDownloadView.setCompoundDrawablesWithIntrinsicBounds(MLUtils.getResourceBitmapDrawable(
					this, MLResourceImages.IMAGE_ML_DOWNLOAD.getImageUrl(),
					MLDim.getDp(30, this), MLDim.getDp(30, this)), 
					null, null, null);
			tvDownloadView.setTextSize(14);
		}
		tvDownloadView.setTypeface(null, Typeface.BOLD);
		tvDownloadView.setTextColor(Color.WHITE);
		
		tvDownloadView.setPadding(MLDim.getDp(5, this),
				MLDim.getDp(2, this), MLDim.getDp(2, this),
				0);
		// Same flow as the image click: track the click, open the URL when possible, report the
		// hide and finish.
		tvDownloadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// send click tracking event
				MLAdEventTrack.EventTypeClicked.telvifenAdTrackingMethod(
						adSource, trackingCode, MLInterstitialActivity.this);
				if (MLUtils.isInternetConnected(MLInterstitialActivity.this)) {
					if (storeUrl != null) {
						if (platformType == 3) {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, storeUrl);
							startActivity(browserIntent);
						} else {
							if (storeUrl.toString().trim().length() > 0) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										storeUrl));
							}
						}
					} else {
						Toast.makeText(MLInterstitialActivity.this,
								MLErrorConstant.GENERAL_ERROR, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(MLInterstitialActivity.this,
							MLErrorConstant.INTERNET_CONN_ERROR, Toast.LENGTH_SHORT)
							.show();
				}
				if (adListener != null) {
					adListener.adDidHide();
				} else {
					adWithPid.adDidHideForPlacementId(placementId);
				}
				MLInterstitialActivity.this.finish();
			}
		});
		rlNameDownloadContainer.addView(appName);
		rlNameDownloadContainer.addView(tvDownloadView);
		// Create logo [i.e. ImageView]
		ImageView imgAppLogo = new ImageView(this);
		// initialize width and height for imgAppLogo
		RelativeLayout.LayoutParams imgAppLogoParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(40, this), MLDim.getDp(20, this));
		// The logo sits at the bottom centre of the strip, under the name and button, which start
		// at the top.
		imgAppLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imgAppLogoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imgAppLogoParams.setMargins(0, 0, MLDim.getDp(10, this),
				 0);
		// Set imgAppLogo layoutParams
		imgAppLogo.setLayoutParams(imgAppLogoParams);

		// Set image for imgAppLogo
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			imgAppLogo.setImageDrawable(MLUtils.getResourceBitmapDrawable(this, 
					MLResourceImages.IMAGE_ML_LOGO_GREY.getImageUrl(),
					MLDim.getDp(40, this), MLDim.getDp(20, this)));
		} else {
			imgAppLogo.setImageDrawable(MLUtils.getResourceBitmapDrawable(this,
					MLResourceImages.IMAGE_ML_LOGO_GREY.getImageUrl(), 
					MLDim.getDp(40, this), MLDim.getDp(20, this)));
		}
		// Add order sets drawing order, so the logo is drawn above the container wherever the two
		// overlap.
		rlAdBottom.addView(rlNameDownloadContainer);
		rlAdBottom.addView(imgAppLogo);
		// Add adView to llParent
		llParent.addView(imgLayout);
		// Add adInfoView to llParent
		llParent.addView(rlAdBottom);

		// Create close icon ImageView
		ImageView closeImg = new ImageView(this);
		// initialize width and height for closeImg
		RelativeLayout.LayoutParams closeImgParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(40, this), MLDim.getDp(40, this));
		// Only a left and top margin place the button: its left edge sits 45 dp in from the
		// display's right edge and it is 40 dp wide, so its right edge ends 5 dp short of that
		// edge.
		closeImgParams.setMargins(width - MLDim.getDp(45, this),
				MLDim.getDp(15, this), 0, 0);
		// Set closeImg layoutParams
		closeImg.setLayoutParams(closeImgParams);
		closeImg.setBackgroundColor(Color.RED);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			closeImg.setBackground(MLUtils.getResourceBitmapDrawable(this, 
					MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(),
					MLDim.getDp(30, this), MLDim.getDp(30, this)));
		} else {
			closeImg.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(this, 
					MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(),
					MLDim.getDp(30, this), MLDim.getDp(30, this)));
		}
		// Closing sends no tracking event; it finishes, then reports the hide, then clears the
		// loaded flag. finish only schedules the teardown, so the code after it still runs in this
		// call.
		closeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MLInterstitialActivity.this.finish();
				if (adListener != null) {
					adListener.adDidHide();
				} else {
					adWithPid.adDidHideForPlacementId(placementId);
				}
				// Marks the entry as not loaded, so it is not reported as ready again. A tracked
				// click has already removed it.
				if (adMap.get(placementId) != null) {
					adMap.get(placementId).setIsAdLoaded(false);
				}
			}
		});
		// Add llParent & closeImg to rlParent [i.e. RelativeLayout]
		rlParent.addView(llParent);
		// Added after the panel so the close button is drawn above the area it overlaps.
		rlParent.addView(closeImg);
		// showing rlParent Layout in activity
		setContentView(rlParent);
		return true;
	}
	
	
	/**
	 * Builds the same tree as the portrait builder but with the landscape bitmap and other
	 * proportions: the image takes 63% of the height and the info strip 37%, the action button is
	 * centred in its container, and the logo sits at the right, vertically centred. It also
	 * returns true on every path that completes.
	 */
	@SuppressLint("NewApi")
	private boolean setUpLandscapeUI() 
	{
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		// Create main parent layout [i.e. RelativeLayout]
		rlParent = new RelativeLayout(this);
		// initialize width and height for rlParent
		RelativeLayout.LayoutParams rlParentParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Set rlParent layoutParams
		rlParent.setLayoutParams(rlParentParams);
		// Set background color for rlParent
		rlParent.setBackgroundColor(Color.parseColor("#77000000"));

		// Create main parent layout for ad and ad info views
		final RelativeLayout llParent = new RelativeLayout(this);
		// initialize width and height for llParent
		RelativeLayout.LayoutParams llParentParams = new RelativeLayout.LayoutParams(
				width, height);
		llParentParams.setMargins(MLDim.getDp(25, this), MLDim.getDp(25, this),
				MLDim.getDp(25, this), MLDim.getDp(25, this));
		// Set llParent layoutParams
		llParent.setLayoutParams(llParentParams);
		// Create background for llParent
		GradientDrawable gDrawbleParent = new GradientDrawable();
		gDrawbleParent.setCornerRadius(20);
		gDrawbleParent.setColor(Color.parseColor("#77000000"));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			llParent.setBackground(gDrawbleParent);
		} else {
			llParent.setBackgroundDrawable(gDrawbleParent);
		}
		llParent.setId(1000);

		// Create layout holding the ad image
		final RelativeLayout imgLayout = new RelativeLayout(this);
		// initialize width and height for imgLayout
		RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(
				width, height * 63 / 100);
		// Set imgLayout layoutParams
		imgLayout.setLayoutParams(imgLayoutParams);
		imgLayout.setPadding(MLDim.getDp(5, this), MLDim.getDp(5, this),
				MLDim.getDp(5, this), 0);
		imgLayout.setGravity(Gravity.CENTER);
		imgLayout.setId(1001);

		// Create ad image view
		ImageView adImg = new ImageView(this);
		// initialize width and height for adImg
		RelativeLayout.LayoutParams adImgParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Set adImg layoutParams
		adImg.setLayoutParams(adImgParams);
		// Set ad content from the bitmap
		adImg.setImageBitmap(landBitmap);
		adImg.setScaleType(ScaleType.FIT_CENTER);
		adImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// send click tracking event
				MLAdEventTrack.EventTypeClicked.telvifenAdTrackingMethod(
						adSource, trackingCode, MLInterstitialActivity.this);
				if (MLUtils.isInternetConnected(MLInterstitialActivity.this)) {
					if (storeUrl != null) {
						if (platformType == 3) {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, storeUrl);
							startActivity(browserIntent);
						} else {
							if (storeUrl.toString().trim().length() > 0) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										storeUrl));
							}
						}
					} else {
						Toast.makeText(MLInterstitialActivity.this,
								MLErrorConstant.GENERAL_ERROR, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(MLInterstitialActivity.this,
							MLErrorConstant.INTERNET_CONN_ERROR, Toast.LENGTH_SHORT)
							.show();
				}
				if (adListener != null) {
					adListener.adDidHide();
				} else {
					adWithPid.adDidHideForPlacementId(placementId);
				}
				MLInterstitialActivity.this.finish();
			}
		});
		imgLayout.addView(adImg);

		// Create bottom layout for ad info
		RelativeLayout rlAdBottom = new RelativeLayout(this);
		// initialize width and height for rlAdBottom
		RelativeLayout.LayoutParams rlAdBottomParams = new RelativeLayout.LayoutParams(
				width, height * 37 / 100);
		// Example: a height of 1080 gives 1080*63/100 = 680 px for the image and 1080*37/100 = 399
		// px for this strip, again one pixel short of the total after integer division.
		rlAdBottomParams.addRule(RelativeLayout.BELOW, imgLayout.getId());
		rlAdBottomParams.setMargins(MLDim.getDp(5, this), 0,
				MLDim.getDp(5, this), MLDim.getDp(5, this));
		// Set rlAdBottom layoutParams
		rlAdBottom.setLayoutParams(rlAdBottomParams);
		// Unlike the portrait strip, this one gets no bottom padding.
		rlAdBottom.setPadding(MLDim.getDp(5, this), 0, MLDim.getDp(5, this), 0);
		// create background for rlAdBottom
		GradientDrawable gdBottom = new GradientDrawable();
		gdBottom.setCornerRadii(new float[] { 0, 0, 0, 0, 20, 20, 20, 20 });
		gdBottom.setColor(Color.parseColor("#FFFFFF"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rlAdBottom.setBackground(gdBottom);
		} else {
			rlAdBottom.setBackgroundDrawable(gdBottom);
		}
		
		// Create container for app name and download button
		RelativeLayout rlNameDownloadContainer = new RelativeLayout(this);
		// initialize width and height for rlNameDownloadContainer
		RelativeLayout.LayoutParams rlNameDownloadContainerParams = new RelativeLayout.LayoutParams(
				width, LayoutParams.MATCH_PARENT);
		// Set rlNameDownloadContainer layoutParams
		rlNameDownloadContainer.setLayoutParams(rlNameDownloadContainerParams);
		rlNameDownloadContainer.setId(1013);

		// Create app name [i.e. TextView]
		TextView appName = new TextView(this);
		// initialize width and height for appName
		RelativeLayout.LayoutParams appNameParam = new RelativeLayout.LayoutParams(
				MLDim.getDp(200, this), LayoutParams.WRAP_CONTENT);
		appNameParam.addRule(RelativeLayout.CENTER_VERTICAL, appName.getId());
		appNameParam.setMargins(MLDim.getDp(7, this),
				MLDim.getDp(5, this), MLDim.getDp(5, this),
				MLDim.getDp(5, this));
		// Set appName layoutParams
		appName.setLayoutParams(appNameParam);
		appName.setText(appNameText);
		appName.setTextSize(14);
		appName.setTextColor(Color.GRAY);
		appName.setSingleLine(true);
		appName.setEllipsize(TruncateAt.END);
		appName.setId(1002);
		// Create downloadView [i.e. Button]
		TextView tvDownloadView = new TextView(this);
		// initialize width and height for downloadView
		RelativeLayout.LayoutParams tvDownloadViewParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(150, this), MLDim.getDp(60, this));
		// CENTER_IN_PARENT centres the button both ways in the name container, which fills the
		// strip's height.
		tvDownloadViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvDownloadViewParams.setMargins(MLDim.getDp(5, this),
				MLDim.getDp(15, this), MLDim.getDp(5, this),
				0);
		tvDownloadView.setLayoutParams(tvDownloadViewParams);
		// create background for tvDownloadView
		GradientDrawable gDrawbleDownload = new GradientDrawable();
		gDrawbleDownload.setCornerRadius(10);
		gDrawbleDownload.setColor(Color.parseColor("#00B8D8"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tvDownloadView.setBackground(gDrawbleDownload);
		} else {
			tvDownloadView.setBackgroundDrawable(gDrawbleDownload);
		}
		tvDownloadView.setGravity(Gravity.CENTER_VERTICAL);

		if (platformType == 3) {
			tvDownloadView.setGravity(Gravity.CENTER);
			tvDownloadView.setText("LEARN MORE!");
			tvDownloadView.setTextSize(16);
		} else {
			tvDownloadView.setText("INSTALL NOW!");
			tvDownloadView.setCompoundDrawablePadding(MLDim.getDp(5, this));
			tvDownloadView.setCompoundDrawablesWithIntrinsicBounds(MLUtils.getResourceBitmapDrawable(
					this, MLResourceImages.IMAGE_ML_DOWNLOAD.getImageUrl(),
					MLDim.getDp(30, this), MLDim.getDp(30, this)), 
					null, null, null);
			tvDownloadView.setTextSize(14);
		}
		tvDownloadView.setTypeface(null, Typeface.BOLD);
		tvDownloadView.setTextColor(Color.WHITE);
		// The button here is 60 dp tall rather than 50, with 7 dp of padding above and below the
		// text.
		tvDownloadView.setPadding(MLDim.getDp(5, this),
				MLDim.getDp(7, this), MLDim.getDp(5, this),
				MLDim.getDp(7, this));
		tvDownloadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// send click tracking event
				MLAdEventTrack.EventTypeClicked.telvifenAdTrackingMethod(
						adSource, trackingCode, MLInterstitialActivity.this);
				if (MLUtils.isInternetConnected(MLInterstitialActivity.this)) {
					if (storeUrl != null) {
						if (platformType == 3) {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, storeUrl);
							startActivity(browserIntent);
						} else {
							if (storeUrl.toString().trim().length() > 0) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										storeUrl));
							}
						}
					} else {
						Toast.makeText(MLInterstitialActivity.this,
								MLErrorConstant.GENERAL_ERROR, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(MLInterstitialActivity.this,
							MLErrorConstant.INTERNET_CONN_ERROR, Toast.LENGTH_SHORT)
							.show();
				}
				if (adListener != null) {
					adListener.adDidHide();
				} else {
					adWithPid.adDidHideForPlacementId(placementId);
				}
				MLInterstitialActivity.this.finish();
			}
		});
		rlNameDownloadContainer.addView(appName);
		rlNameDownloadContainer.addView(tvDownloadView);
		// Create logo [i.e. ImageView]
		ImageView imgAppLogo = new ImageView(this);
		// initialize width and height for imgAppLogo
		RelativeLayout.LayoutParams imgAppLogoParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(40, this), MLDim.getDp(20, this));
		// Right-aligned and vertically centred, so in landscape the logo shares the strip's middle
		// row with the name and button.
		imgAppLogoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imgAppLogoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgAppLogoParams.setMargins(0, 0, MLDim.getDp(10, this),
				MLDim.getDp(5, this));
		// Set imgAppLogo layoutParams
		imgAppLogo.setLayoutParams(imgAppLogoParams);

		// Set image for imgAppLogo
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			imgAppLogo.setImageDrawable(MLUtils.getResourceBitmapDrawable(
					this, MLResourceImages.IMAGE_ML_LOGO_GREY.getImageUrl(),
							MLDim.getDp(40, this), MLDim.getDp(20, this)));
		} else {
			imgAppLogo.setImageDrawable(MLUtils.getResourceBitmapDrawable(
					this, MLResourceImages.IMAGE_ML_LOGO_GREY.getImageUrl(),
							MLDim.getDp(40, this), MLDim.getDp(20, this)));
		}

		rlAdBottom.addView(rlNameDownloadContainer);
		rlAdBottom.addView(imgAppLogo);
		// Add adView to llParent
		llParent.addView(imgLayout);
		// Add adInfoView to llParent
		llParent.addView(rlAdBottom);

		// Create close icon ImageView
		ImageView closeImg = new ImageView(this);
		// initialize width and height for closeImg
		RelativeLayout.LayoutParams closeImgParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(40, this), MLDim.getDp(40, this));
		// Same placement rule as in portrait, measured against the landscape width.
		closeImgParams.setMargins(width - MLDim.getDp(45, this),
				MLDim.getDp(15, this), 0, 0);
		// Set closeImg layoutParams
		closeImg.setLayoutParams(closeImgParams);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			closeImg.setBackground(MLUtils.getResourceBitmapDrawable(this, 
					MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(),
					MLDim.getDp(30, this), MLDim.getDp(30, this)));
		} else {
			closeImg.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(this,
					MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(), 
					MLDim.getDp(30, this), MLDim.getDp(30, this)));
		}
		// Finishes, clears the entry's loaded flag, then reports the hide; here the flag is
		// written before the hide report, whereas the portrait close writes it after.
		closeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
					MLInterstitialActivity.this.finish();
					if (adMap.get(placementId) != null) {
						adMap.get(placementId).setIsAdLoaded(false);
					}
					if (adListener != null) {
						adListener.adDidHide();
					} else {
						adWithPid.adDidHideForPlacementId(placementId);
					}
				if (adMap.get(placementId) != null) {
					adMap.get(placementId).setIsAdLoaded(false);
				}
			}
		});

		// Add llParent & closeImg to rlParent [i.e. RelativeLayout]
		rlParent.addView(llParent);
		rlParent.addView(closeImg);

		// showing rlParent Layout in activity
		setContentView(rlParent);
		return true;
	}

	/**
	 * Does not call super, so the default back handling is replaced by this sequence: finish,
	 * report the hide, clear the loaded flag. No tracking event is sent.
	 */
	@Override
	public void onBackPressed() {
		MLInterstitialActivity.this.finish();
		if (adListener != null) {
			adListener.adDidHide();
		} else {
			adWithPid.adDidHideForPlacementId(placementId);
		}
		if (adMap.get(placementId) != null) {
			adMap.get(placementId).setIsAdLoaded(false);
		}
	}

	/**
	 * Records on the ad entry whether the impression request succeeded, unless a tracked click
	 * has removed the entry first.
	 */
	@Override
	public void onEventImpressionTrack(boolean isSuccess) 
	{
		if (adMap.get(placementId) == null) {
			return;
		}
		// The flag mirrors isSuccess, so a failed report arriving after a successful one sets it
		// back to false.
		if (isSuccess) {
			adMap.get(placementId).setImpressionEventTracked(true);
		} else {
			adMap.get(placementId).setImpressionEventTracked(false);
		}
	}

	/**
	 * A successful click event removes the entry from the shared map. After that,
	 * adMap.get(placementId) returns null for the rest of this activity, and the callbacks of a
	 * later click or of a late impression leave the map as it is.
	 */
	@Override
	public void onEventClickTrack(boolean isSuccess) 
	{
		if (adMap.get(placementId) == null) {
			return;
		}
		if (isSuccess) {
			adMap.get(placementId).setClickEventTracked(true);
			// Both flags are written before the entry is removed, so the model object still
			// carries them after it leaves the map.
			adMap.get(placementId).setIsAdLoaded(false);
			adMap.remove(placementId);
		} else {
			adMap.get(placementId).setClickEventTracked(false);
		}
	}

	/**
	 * Mirrors isSuccess into the entry's video-view flag; this activity shows only a still image
	 * and sends no video-view event itself.
	 */
	@Override
	public void onEventVideoViewTrack(boolean isSuccess) 
	{
		if (isSuccess) {
			adMap.get(placementId).setVideoViewEventTracked(true);
		} else {
			adMap.get(placementId).setVideoViewEventTracked(false);
		}
	}
	
	
}
