/*
 * Writes info, warning and error messages to the Android log when their severity is at or above
 * the current level, which starts at INFO and is not changed by any method here.
 */
package app.util2;

import android.util.Log;

/**
 * ロガー機能
 */
public class Logger {

    /**
     * Severity grows with value, from 0 for VERBOSE to 4 for ERROR; a message is written when
     * level.value is at most the message's value.
     */
    public static final Logger VERBOSE = new Logger(0);
    public static final Logger DEBUG = new Logger(1);
    public static final Logger INFO = new Logger(2);
    public static final Logger WARN = new Logger(3);
    public static final Logger ERROR = new Logger(4);

    private static Logger level = INFO;

    private int value;

    private Logger(int value) {
        this.value = value;
    }

    public static void debug(String tag, String message) {
        // The branch is empty, so debug never writes anything whatever the level.
        if (level.value <= DEBUG.value) {
            // デバッグログは出力しない
        }
    }

    public static void error(String tag, String message) {
        if (message == null) {
            message = "";
        }
        if (level.value <= ERROR.value) {
            Log.e(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (message == null) {
            message = "";
        }
        if (level.value <= INFO.value) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (message == null) {
            message = "";
        }
        if (level.value <= WARN.value) {
            Log.w(tag, message);
        }
    }
}
