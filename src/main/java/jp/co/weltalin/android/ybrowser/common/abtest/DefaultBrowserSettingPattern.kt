package jp.co.weltalin.android.ybrowser.common.abtest

/**
 * Pattern of the default-browser row in the settings (A: alert look, B: security wording). The bucket id is stored in the temporary preferences; an unknown or empty id is CONTROL.
 */
enum class DefaultBrowserSettingPattern(val bucketId: String) {
    CONTROL("control"),
    A("a"),
    B("b");

    companion object {
        fun fromBucketId(bucketId: String?): DefaultBrowserSettingPattern = values().find { it.bucketId == bucketId } ?: CONTROL
    }
}
