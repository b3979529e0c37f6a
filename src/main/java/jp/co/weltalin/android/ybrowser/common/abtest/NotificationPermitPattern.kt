package jp.co.weltalin.android.ybrowser.common.abtest

/**
 * Pattern of the notification-permit dialog, sent with its logs. The bucket id is stored in the temporary preferences; an unknown or empty id is CONTROL.
 */
enum class NotificationPermitPattern(val bucketId: String) {
    CONTROL("control");

    companion object {
        fun fromBucketId(bucketId: String?): NotificationPermitPattern = values().find { it.bucketId == bucketId } ?: CONTROL
    }
}
