/*
 * Typed getters and setters for app lifecycle facts (launch flags and times, version codes, the
 * last OS version and three postin strings), all kept in the shared "Internal" store. The
 * constructor fetches that store through BasePreferenceStore's synchronized accessor, so every
 * instance reads and writes the same SharedPreferences file. Each setter is a separate apply edit,
 * so the value is visible to the next read right away, while the disk write happens in the
 * background. A getter returns a sentinel when its key was never written: -1 for version codes, 0
 * for times, "" for the postin strings.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.Context;
import android.os.Build;

public class AppInfoPreferences {
    private final InternalPreferenceStore internalStore;

    public AppInfoPreferences(Context context) {
        internalStore = BasePreferenceStore.getInternalStore(context);
    }

    public int getUpdateInfoVersion() {
        return internalStore.getInt(Key.Internal.UPDATE_INFO_VERSION_INT, 0);
    }

    public int getFirstInstalledVersionCode() {
        return internalStore.getInt(Key.Internal.FIRST_INSTALLED_APP_VERSION_CODE_INT, -1);
    }

    public long getLastLaunchTime() {
        return internalStore.getLong(Key.Internal.APP_LAST_LAUNCH_TIME_LONG, 0);
    }

    public long getFirstLaunchTime() {
        return internalStore.getLong(Key.Internal.FIRST_TIME_LAUNCH_APP_LONG, 0L);
    }

    /**
     * The stored flag is inverted: this stays true until setFirstLaunch writes true, after which
     * it returns false.
     */
    public boolean isFirstLaunch() {
        return !internalStore.getBoolean(Key.Internal.FIRST_LAUNCH_FLAG_BOOLEAN, false);
    }

    /**
     * Same inverted pattern: the tutorial counts as pending until setTutorialDone stores true.
     */
    public boolean isTutorialPending() {
        return !internalStore.getBoolean(Key.Internal.TUTORIAL_DONE_FLAG_BOOLEAN, false);
    }

    /**
     * Writes a fixed constant rather than an argument, so getUpdateInfoVersion returns 0 before
     * the first call and that constant afterwards.
     */
    public void setUpdateInfoVersion() {
        internalStore.putInt(Key.Internal.UPDATE_INFO_VERSION_INT, 69);
    }

    public void setFirstLaunch() {
        internalStore.putBoolean(Key.Internal.FIRST_LAUNCH_FLAG_BOOLEAN, true);
    }

    public void setTutorialDone() {
        internalStore.putBoolean(Key.Internal.TUTORIAL_DONE_FLAG_BOOLEAN, true);
    }

    public void setLastLaunchTime(long lastLaunchTime) {
        internalStore.putLong(Key.Internal.APP_LAST_LAUNCH_TIME_LONG, lastLaunchTime);
    }

    /**
     * Returns false when no OS version was ever recorded (-1). Example: stored 30 on a device
     * reporting SDK_INT 33 gives true, and after setLastOsVersion(33) it gives false.
     */
    public boolean isOsUpgraded() {
        int lastOsVersion = getLastOsVersion();
        return lastOsVersion != -1 && lastOsVersion < Build.VERSION.SDK_INT;
    }

    private int getLastOsVersion() {
        return internalStore.getInt(Key.Internal.LAST_OS_VERSION_INT, -1);
    }

    public void setLastOsVersion(int lastOsVersion) {
        internalStore.putInt(Key.Internal.LAST_OS_VERSION_INT, lastOsVersion);
    }

    public int getAppVersionCode() {
        return internalStore.getInt(Key.Internal.APP_VERSION_CODE_INT, -1);
    }

    public void setAppVersionCode(int appVersionCode) {
        internalStore.putInt(Key.Internal.APP_VERSION_CODE_INT, appVersionCode);
    }

    public void setFirstLaunchTime(long launchTime) {
        internalStore.putLong(Key.Internal.FIRST_TIME_LAUNCH_APP_LONG, launchTime);
    }

    /**
     * These keys are written with putInt in setUpgradeVersions, so reading them as ints matches
     * what was stored.
     */
    public int getUpgradeNewVersion() {
        return internalStore.getInt(Key.Internal.UPGRADE_NEW_VERSION_STRING, -1);
    }

    public int getUpgradeOldVersion() {
        return internalStore.getInt(Key.Internal.UPGRADE_OLD_VERSION_STRING, -1);
    }

    public boolean isFirstLaunchAfterUpdate() {
        return internalStore.getBoolean(Key.Internal.FIRST_LAUNCH_AFTER_UPDATE_BOOLEAN, false);
    }

    public void setFirstLaunchAfterUpdate(boolean value) {
        internalStore.putBoolean(Key.Internal.FIRST_LAUNCH_AFTER_UPDATE_BOOLEAN, value);
    }

    /**
     * The two values go out as two independent apply edits, not as one atomic update.
     */
    public void setUpgradeVersions(int upgradeOldVersion, int upgradeNewVersion) {
        internalStore.putInt(Key.Internal.UPGRADE_OLD_VERSION_STRING, upgradeOldVersion);
        internalStore.putInt(Key.Internal.UPGRADE_NEW_VERSION_STRING, upgradeNewVersion);
    }

    public String getPostinFr() {
        return internalStore.getString(Key.Internal.POSTIN_FR_STRING, "");
    }

    public String getPostinFromAppName() {
        return internalStore.getString(Key.Internal.POSTIN_FROM_APP_NAME_STRING, "");
    }

    public String getPostinDevice() {
        return internalStore.getString(Key.Internal.POSTIN_DEVICE_STRING, "");
    }

    /**
     * Three separate edits; a reader running between them can see a mix of old and new values.
     */
    public void setPostinInfo(String fr, String fromAppName, String device) {
        internalStore.putString(Key.Internal.POSTIN_FR_STRING, fr);
        internalStore.putString(Key.Internal.POSTIN_FROM_APP_NAME_STRING, fromAppName);
        internalStore.putString(Key.Internal.POSTIN_DEVICE_STRING, device);
    }

    public void setFirstInstalledVersionCode(int firstInstalledVersionCode) {
        internalStore.putInt(Key.Internal.FIRST_INSTALLED_APP_VERSION_CODE_INT, firstInstalledVersionCode);
    }
}
