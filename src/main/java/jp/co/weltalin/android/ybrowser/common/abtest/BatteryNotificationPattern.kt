package jp.co.weltalin.android.ybrowser.common.abtest

import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R

/**
 * Pattern of the low-battery notification: its title and button text, and the bucket id that the
 * tap intent and the shown log carry.
 */
enum class BatteryNotificationPattern(
    val bucketId: String,
    @StringRes val titleResId: Int,
    @StringRes val messageResId: Int
) {
    CONTROL("control", R.string.battery_notification_title, R.string.battery_notification_message);

    companion object {
        fun getInstance(): BatteryNotificationPattern = CONTROL
    }
}
