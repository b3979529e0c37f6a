package jp.co.weltalin.android.common;

import timber.log.Timber;

/** Debug, warning and error log lines, written through Timber. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void warn(String message) {
        Timber.w(message);
    }

    public static void error(String message) {
        Timber.e(message);
    }
}
