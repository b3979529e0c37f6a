package jp.co.weltalin.android.ybrowser.room.usecase

/**
 * @param callback Callback to invoke.
 */
internal fun notifyRemainingMinutesListEmpty(
    callback: (Long?) -> Unit
) {
    // Null means no estimate could be made from the list.
    callback(null)
}
