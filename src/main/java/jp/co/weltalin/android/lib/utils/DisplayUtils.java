/*
 * Reads the screen's densityDpi and tests for exactly 320 (xhdpi) or 480 (xxhdpi); a 420 dpi
 * screen matches neither.
 */
package jp.co.weltalin.android.lib.utils;

import android.content.Context;

public class DisplayUtils {

    public static boolean isXHDpi(final Context context){
        return 320 == getDensityDpi(context);
    }

    public static boolean isXXHDpi(final Context context){
        return 480 == getDensityDpi(context);
    }

    public static int getDensityDpi(final Context context){
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
