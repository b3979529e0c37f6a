package jp.co.weltalin.android.ybrowser.common.abtest

/**
 * Pattern of the high-temperature notification (CONTROL sends none for heat). The bucket id is stored in the temporary preferences; an unknown or empty id is CONTROL.
 */
enum class HighTemperatureNotificationPattern(val bucketId: String) {
    CONTROL("control"),
    A("a");

    companion object {
        fun fromBucketId(bucketId: String?): HighTemperatureNotificationPattern = values().find { it.bucketId == bucketId } ?: CONTROL
    }
}
