/*
 * Holds test-bucket ids and two install flags under Key.Temporary keys, in the store returned by
 * getDownloadStore. Each pattern getter reads its stored bucket id, with an empty string as the
 * default, and converts it through that pattern type's fromBucketId on every access. Setting a new
 * id therefore changes the pattern seen on the next read.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import jp.co.weltalin.android.ybrowser.common.abtest.DefaultBrowserSettingPattern
import jp.co.weltalin.android.ybrowser.common.abtest.HighTemperatureNotificationPattern
import jp.co.weltalin.android.ybrowser.common.abtest.NotificationPermitPattern

class TemporaryPatternPreferences(context: Context) {
    private val temporaryPreferences = BasePreferenceStore.getDownloadStore(context)

    val defaultBrowserSettingPattern: DefaultBrowserSettingPattern
        get() = DefaultBrowserSettingPattern.fromBucketId(temporaryPreferences.getString(Key.Temporary.DEFAULT_BROWSER_SETTING_BUCKET_ID_STRING, ""))

    val highTemperatureNotificationPattern: HighTemperatureNotificationPattern
        get() = HighTemperatureNotificationPattern.fromBucketId(temporaryPreferences.getString(Key.Temporary.HIGH_TEMPERATURE_NOTIFICATION_BUCKET_ID_STRING, ""))

    val isNewInstallUser: Boolean
        get() = temporaryPreferences.getBoolean(Key.Temporary.NEW_INSTALL_USER_BOOLEAN, false)

    val notificationPermitPattern: NotificationPermitPattern
        get() = NotificationPermitPattern.fromBucketId(temporaryPreferences.getString(Key.Temporary.NOTIFICATION_PERMIT_BUCKET_ID_STRING, ""))

    /**
     * Removes the key rather than writing false, so isNewInstallUser then reads its false default.
     */
    fun clearNewInstallUser() {
        temporaryPreferences.remove(Key.Temporary.NEW_INSTALL_USER_BOOLEAN)
    }

    fun setDefaultBrowserSettingBucketId(bucketId: String) {
        temporaryPreferences.putString(Key.Temporary.DEFAULT_BROWSER_SETTING_BUCKET_ID_STRING, bucketId)
    }

    fun setHighTemperatureNotificationBucketId(bucketId: String) {
        temporaryPreferences.putString(Key.Temporary.HIGH_TEMPERATURE_NOTIFICATION_BUCKET_ID_STRING, bucketId)
    }

    fun setNotificationPermitBucketId(bucketId: String) {
        temporaryPreferences.putString(Key.Temporary.NOTIFICATION_PERMIT_BUCKET_ID_STRING, bucketId)
    }

    /**
     * Called from PreferenceMigrator.runUpgradeTasks during first-install setup.
     */
    fun markNewInstallUser() {
        temporaryPreferences.putBoolean(Key.Temporary.NEW_INSTALL_USER_BOOLEAN, true)
    }

    /**
     * Writes true only when the key is absent, so an existing value, true or false, is kept and
     * repeated calls change nothing.
     */
    fun ensureConfirmAppLinkSetting() {
        if (temporaryPreferences.contains(Key.Temporary.CONFIRM_APP_LINK_SETTING_BOOLEAN)) {
            return
        }
        temporaryPreferences.putBoolean(Key.Temporary.CONFIRM_APP_LINK_SETTING_BOOLEAN, true)
    }
}
