/*
 * Caches one video ad for a placement. The constructor starts four threads: one downloads the
 * video file to local storage, and the others fetch the portrait, landscape and icon bitmaps into
 * the shared ad map entry. Each thread reports through isAdCached, which runs on the UI thread of
 * the Activity passed as context. Success is announced only after all four per-asset flags are
 * set. The first failure is announced in its place, and later reports are dropped. The constructor
 * that was used decides which of the two listeners is told.
 */
package com.telvifen.network;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.telvifen.enums.MLLogger;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.utils.MLErrorConstant;
import com.telvifen.utils.MLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public final class MLVideoCacheAdsAsyncTask {

	private HashMap<String, MLAdDetailsModel> adMap;
	private TelvifenAdListener adListener;
	private Context context;
	private TelvifenAdListenerWithPlacementId adWithPid;
	private String placementId;
	private String videoPath;
	private String portImage;
	private String landImage;
	private String appIcon;
	/**
	 * videoThread also serves as the "not yet reported" marker: isAdCached treats a null value as
	 * already reported.
	 */
	private Thread videoThread, portraitThread, landscapeThread, iconThread;

	private boolean isVideoCached = false;
	private boolean isPortCached = false;
	private boolean isLandCached = false;
	private boolean isIconCached = false;

	public MLVideoCacheAdsAsyncTask(Context context,
			HashMap<String, MLAdDetailsModel> adDetails, String plaId,
			TelvifenAdListener listener, String videourl, String portImage,
			String landImage, String appIcon) {

		this.context = context;
		adListener = listener;
		placementId = plaId;
		videoPath = videourl;
		this.portImage = portImage;
		this.landImage = landImage;
		this.appIcon = appIcon;
		this.adMap = adDetails;
		// The entry for plaId must already exist. It stays marked unloaded until all four assets
		// arrive.
		this.adMap.get(placementId).setIsAdLoaded(false);

		// Downloading starts from the constructor, so no further call is needed. The fields above
		// must be assigned first because the threads read them.
		startCaching();
	}

	public MLVideoCacheAdsAsyncTask(Context context,
			HashMap<String, MLAdDetailsModel> adDetails, String plaId,
			TelvifenAdListenerWithPlacementId listener, String videourl,
			String portImage, String landImage, String appIcon) {

		this.context = context;
		adWithPid = listener;
		placementId = plaId;
		videoPath = videourl;
		this.portImage = portImage;
		this.landImage = landImage;
		this.appIcon = appIcon;
		this.adMap = adDetails;
		this.adMap.get(placementId).setIsAdLoaded(false);

		startCaching();
	}

	private void startCaching() {

		videoThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String path = null;
				try {

					URL videoUrl = new URL(videoPath);
					HttpURLConnection httpConn = (HttpURLConnection) videoUrl
							.openConnection();
					int responseCode = httpConn.getResponseCode();
					httpConn.getResponseMessage();

					// Each read copies up to 8 * 1024 = 8192 bytes.
					int BUFFER_SIZE = 8 * 1024;

					// Any status other than 200 reports failure without writing a file.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = httpConn.getInputStream();

						// The target folder is the app's internal cache if it exists, then the
						// external cache, then a telvifen/cached folder on external storage. The
						// file is named after the placement; for example, placement p1 gives
						// p1_video.mp4.
						File cacheDir = context.getCacheDir();

						if (cacheDir.exists()) {
							path = resolveInDir(context.getCacheDir(),
									placementId + "_video.mp4");
						} else if (context.getExternalCacheDir().exists()) {
							path = resolveInDir(context.getExternalCacheDir(),
									placementId + "_video.mp4");
						} else {
							path = resolveInDir(new File(makeDir()), placementId + "_"
									+ "video.mp4");
						}
						FileOutputStream outputStream = new FileOutputStream(
								path);

						int bytesRead = -1;
						byte[] buffer = new byte[BUFFER_SIZE];
						try {
							while ((bytesRead = inputStream.read(buffer)) != -1) {
								outputStream.write(buffer, 0, bytesRead);
							}
						} finally {
							outputStream.close();
							inputStream.close();
						}

					} else {
						isAdCached(false);
						httpConn.disconnect();
						return;
					}
					httpConn.disconnect();

					// The entry's video URL is replaced with the local file path, so later readers
					// of the entry get the cached copy.
					adMap.get(placementId).setVideoUrl(path);
					isVideoCached = true;
					isAdCached(true);

				} catch (MalformedURLException me) {
					isAdCached(false);
					me.printStackTrace();
				} catch (IOException ioe) {
					isAdCached(false);
					ioe.printStackTrace();
				} catch (Exception e) {
					isAdCached(false);
					e.printStackTrace();
				}
			}
		});
		videoThread.start();

		portraitThread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					URL portUrl = new URL(portImage);
					adMap.get(placementId).setPortraitInterstitialImage(
							MLUtils.getBitmap(portUrl));
					isPortCached = true;
					isAdCached(true);
				} catch (MalformedURLException e) {
					isAdCached(false);
					e.printStackTrace();
				}
			}
		});
		portraitThread.start();

		landscapeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL landUrl = new URL(landImage);
					adMap.get(placementId)
							.setLandScapeInterstitialImage(
									MLUtils.getBitmap(landUrl));
					isLandCached = true;
					isAdCached(true);
				} catch (MalformedURLException e) {
					isAdCached(false);
					e.printStackTrace();
				}
			}
		});
		landscapeThread.start();

		iconThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An icon value that does not start with http gets an http: prefix, so a
					// scheme-relative value beginning with // becomes an absolute http URL.
					if (!appIcon.startsWith("http")) {
						appIcon = "http:" + appIcon;
					}
					URL iconUrl = new URL(appIcon);
					adMap.get(placementId).setAppIcon(
							MLUtils.getBitmap(iconUrl));
					isIconCached = true;
					isAdCached(true);
				} catch (MalformedURLException e) {
					isAdCached(false);
					e.printStackTrace();
				}
			}
		});
		iconThread.start();
	}

	/**
	 * The context must be an Activity, because the cast is needed to post to its UI thread. A
	 * failure is reported at once. A success counts only when the last of the four assets
	 * finishes; for example, three true reports do nothing and the fourth sends the availability
	 * callback.
	 */
	private void isAdCached(final boolean isLoaded) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// videoThread is cleared once the ad is reported loaded or failed, so later reports
				// do not repeat it.
				if (videoThread == null) {
					return;
				}
				if (!isLoaded) {
					if (adListener != null) {
						MLUtils.log(MLErrorConstant.ML_AD_FAILED, MLLogger.Info);
						adListener.adFailedWithError(null);
					} else {
						MLUtils.log(MLErrorConstant.ML_AD_FAILED_FOR_PLACEMENT_ID + " : "
								+ placementId, MLLogger.Info);
						adWithPid.adFailedForPlacementId(placementId, null);
					}
					videoThread = null;
				} else {
					if (isVideoCached && isPortCached && isLandCached
							&& isIconCached) {
						adMap.get(placementId).setIsAdLoaded(true);
						if (adListener != null) {
							MLUtils.log(MLErrorConstant.ML_AD_AVAILABLE,
									MLLogger.Info);
							adListener.adAvailable();
						} else {
							MLUtils.log(
									MLErrorConstant.ML_AD_AVAILABLE_FOR_PLACEMENT_ID + " : "
											+ placementId, MLLogger.Info);
							adWithPid.adAvaialbleForPlacementId(placementId);
						}
						// Clearing all four thread fields marks the result as reported.
						videoThread = null;
						portraitThread = null;
						landscapeThread = null;
						iconThread = null;
					}
				}
			}
		});
	}

	/**
	 * Builds the path of name inside dir and throws IOException when the canonical parent differs
	 * from dir, for example when a placement id contains ../ or a separator. That exception makes
	 * the video thread report failure.
	 */
	private static String resolveInDir(File dir, String name) throws IOException {
		File target = new File(dir, name);
		File parent = target.getCanonicalFile().getParentFile();
		if (parent == null || !parent.equals(dir.getCanonicalFile())) {
			throw new IOException("Invalid file name: " + name);
		}
		return target.getPath();
	}

	/**
	 * Creates the telvifen/cached folder under external storage when it is absent, together with a
	 * .nomedia file so media scanners skip it, and returns its absolute path. An existing folder
	 * is returned unchanged.
	 */
	private String makeDir() {
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath(), "telvifen/cached");
		if (!file.exists()) {
			file.mkdirs();
			File noMedia = new File(file.getAbsolutePath(), ".nomedia");
			if (!noMedia.exists()) {
				try {
					noMedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file.getAbsolutePath();
	}
}
