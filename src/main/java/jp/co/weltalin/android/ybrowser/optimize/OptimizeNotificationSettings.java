package jp.co.weltalin.android.ybrowser.optimize;

import android.content.Context;

import jp.co.weltalin.android.ybrowser.YBrowserPreferenceManager;

/**
 * The optimize notification settings that the defrag screen edits: the background notification
 * switch and the notification mode (0 manual, 1 automatic, 2 none).
 */
public final class OptimizeNotificationSettings {

    private static final String KEY_EXEC_NOTIFICATION = "YBrowser_OptimizeSettingExecNotification";
    private static final String KEY_NOTIFICATION_MODE = "YBrowser_OptimizeSettingNotification";
    private static final int MODE_NO_NOTIFICATION = 2;

    private OptimizeNotificationSettings() {
    }

    public static boolean isNotificationEnabled(Context context) {
        return YBrowserPreferenceManager.getInstance(context).getBooleanOrFalse(KEY_EXEC_NOTIFICATION);
    }

    /** The user chose no notification on the defrag screen: no prompt to turn it on. */
    public static boolean isSuppressed() {
        return YBrowserPreferenceManager.getInstance().getInt(KEY_NOTIFICATION_MODE, 0) == MODE_NO_NOTIFICATION;
    }

    public static void enableNotification() {
        YBrowserPreferenceManager.getInstance().putBooleanAsync(KEY_EXEC_NOTIFICATION, true);
    }
}
