package jp.co.weltalin.android.ybrowser.common.abtest

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R

/**
 * Pattern of the high-temperature notification (CONTROL sends none for heat). The bucket id is stored in the temporary preferences; an unknown or empty id is CONTROL.
 * Each pattern gives the notification's title (which contains the max-limit text), image, button
 * text and background (a colour wins over a drawable).
 */
enum class HighTemperatureNotificationPattern(
    val bucketId: String,
    @StringRes val titleId: Int,
    @DrawableRes val imageId: Int,
    @StringRes val buttonTextId: Int,
    @ColorRes val backgroundColorId: Int?,
    @DrawableRes val backgroundId: Int?
) {
    CONTROL("control", R.string.heat_notification_message, R.drawable.ic_temperature_hot, R.string.temperature_notification_button, null, null),
    A("a", R.string.heat_notification_message, R.drawable.ic_temperature_hot, R.string.temperature_notification_button_abtest, R.color.temperature_notification_background_abtest, null);

    companion object {
        fun fromBucketId(bucketId: String?): HighTemperatureNotificationPattern = values().find { it.bucketId == bucketId } ?: CONTROL
    }
}
