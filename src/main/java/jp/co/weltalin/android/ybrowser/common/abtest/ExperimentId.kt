package jp.co.weltalin.android.ybrowser.common.abtest

/**
 * The A/B tests the app runs: [text] is the experiment id that the a_b_test log sends as its key,
 * [bucketIds] the buckets a device may be drawn into (those of the experiment's pattern).
 */
enum class ExperimentId(val text: String, val bucketIds: List<String>) {
    DEFAULT_BROWSER_SETTING("default_browser_setting", DefaultBrowserSettingPattern.values().map { it.bucketId }),
    HIGH_TEMPERATURE_NOTIFICATION("high_temperature_notification", HighTemperatureNotificationPattern.values().map { it.bucketId }),
    NOTIFICATION_PERMIT("notification_permit", NotificationPermitPattern.values().map { it.bucketId })
}
