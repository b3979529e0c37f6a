package jp.co.weltalin.android.ybrowser.room.usecase

/**
 * @param callback Callback to invoke.
 */
internal fun notifyRemainingMinutesListFallback(
    callback: (Long?) -> Unit
) {
    // Reports null, the same outcome as the list-empty case.
    callback(null)
}
