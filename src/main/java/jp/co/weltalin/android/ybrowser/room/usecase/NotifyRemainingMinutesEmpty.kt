package jp.co.weltalin.android.ybrowser.room.usecase

/**
 * @param callback Callback to invoke.
 */
internal fun notifyRemainingMinutesEmpty(
    callback: (Long?) -> Unit
) {
    // Null tells the callback that no remaining-minutes estimate exists.
    callback(null)
}
