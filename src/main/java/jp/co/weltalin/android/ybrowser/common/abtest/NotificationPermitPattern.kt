package jp.co.weltalin.android.ybrowser.common.abtest

import androidx.annotation.DrawableRes
import jp.co.weltalin.android.ybrowser.R

/**
 * Pattern of the notification-permit dialog, sent with its logs, and the image the dialog shows. The bucket id is stored in the temporary preferences; an unknown or empty id is CONTROL.
 */
enum class NotificationPermitPattern(val bucketId: String, @DrawableRes val imgResId: Int) {
    CONTROL("control", R.drawable.img_notification_permit);

    companion object {
        fun fromBucketId(bucketId: String?): NotificationPermitPattern = values().find { it.bucketId == bucketId } ?: CONTROL
    }
}
