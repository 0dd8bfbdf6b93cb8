/*
 * Stand-in for AndroidAutoSize's AutoSizeCompat (me.jessyan.autosize), which is not available
 * here. Only the one method the app calls.
 */
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    /**
     * Sets the density of res so that the screen is sizeInDp wide (isBaseOnWidth) or high. Text
     * keeps the user's font scale relative to the new density.
     */
    public static void autoConvertDensity(Resources res, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        int pixels = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        if (pixels <= 0 || sizeInDp <= 0) return;
        float fontScale = metrics.density > 0 ? metrics.scaledDensity / metrics.density : 1f;
        float density = pixels / sizeInDp;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
