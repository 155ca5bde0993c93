package com.telvifen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.telvifen.TelvifenSDK;
import com.telvifen.enums.MLLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class MLUtils {

    /**
     * The lowest level written; Verbose writes every message.
     */
    private static int logType = MLLogger.Verbose.getLevel();

    public static void setLogType(int userSetLogLevel) {
        logType = userSetLogLevel;
    }

    /**
     * Writes under MLAppConstants.TAG when the level is at or above the set log type, unless the
     * current SDK instance has its logs switched off.
     */
    public static void log(String message, MLLogger logger) {
        TelvifenSDK sdk = TelvifenSDK.getInstance();
        if ((sdk != null && !sdk.isLogEnabled) || logger.getLevel() < logType) {
            return;
        }
        if (logger == MLLogger.Error) {
            Log.e(MLAppConstants.TAG, message);
        } else if (logger == MLLogger.Info) {
            Log.i(MLAppConstants.TAG, message);
        } else {
            Log.v(MLAppConstants.TAG, message);
        }
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Downloads and decodes the image, or returns null when either fails.
     */
    public static Bitmap getBitmap(URL url) {
        try {
            InputStream in = url.openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            log("Image download failed: " + url, MLLogger.Error);
            return null;
        }
    }

    /**
     * The image file scaled to width by height, or null when it cannot be read.
     */
    public static BitmapDrawable getResourceBitmapDrawable(Context context, String filePath, int width, int height) {
        Bitmap bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
    }
}
