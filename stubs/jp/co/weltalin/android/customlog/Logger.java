/* Stand-in for the maker's custom-log beacon SDK (not available): its internal logcat logger. */
package jp.co.weltalin.android.customlog;

import android.util.Log;

public class Logger {

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public static void logException(String where, Throwable e) {
        Log.w(CustomLogSender.TAG, where, e);
    }

    public static void logWarning(String message) {
        Log.w(CustomLogSender.TAG, message);
    }

    public static void logError(String message) {
        Log.e(CustomLogSender.TAG, message);
    }
}
