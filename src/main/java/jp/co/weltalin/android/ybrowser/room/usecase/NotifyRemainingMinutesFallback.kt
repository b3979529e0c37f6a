package jp.co.weltalin.android.ybrowser.room.usecase

/**
 * @param callback Callback to invoke.
 */
internal fun notifyRemainingMinutesFallback(
    callback: (Long?) -> Unit
) {
    // Reports null, the same outcome as the empty case.
    callback(null)
}
