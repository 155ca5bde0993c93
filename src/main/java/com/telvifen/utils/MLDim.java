/*
 * Scales layout sizes from a fixed 1242 by 2208 portrait reference using static multipliers that
 * callers must set first. While those multipliers are 0, getH returns 0 and getW returns 1.
 */
package com.telvifen.utils;

import android.content.Context;

public final class MLDim {
    public static float wMultiplier = 0;
    public static float hMultiplier = 0;
    public static float wReference = 1242;
    public static float hReference = 2208;

    // landscape reference
    public static float wReferenceLand = 2208;
    public static float hReferenceLand = 1242;
    public static boolean isLandscape = false;

    public static int getH(int height) {
        return (int) (height * hMultiplier);
    }

    public static int getW(int width) {
        // Never returns less than 1; for example, width 10 times 0.05 gives 0.5, which truncates
        // to 0 and is raised to 1.
        return Math.max(1, (int) (width * wMultiplier));
    }

    public static int getDp(int dp, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The result is truncated, so 3 dp at density 1.5 gives 4.5, which becomes 4.
        return (int) (dp * scale);
    }

    public static int getSp(int sp, Context context) {
        // The context is ignored and the width multiplier is used instead.
        return MLDim.getW(sp);
    }
}
