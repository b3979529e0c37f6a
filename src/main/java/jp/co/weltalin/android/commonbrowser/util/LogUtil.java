/*
 * Sends debug messages, and errors with their stack traces, to the Android log through static
 * calls; nothing creates an instance.
 */
package jp.co.weltalin.android.commonbrowser.util;

import android.util.Log;

/** The engine's log lines, under one tag. */
public final class LogUtil {
    private static final String TAG = "CommonBrowser";

    private LogUtil() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
