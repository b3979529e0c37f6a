package jp.co.weltalin.android.ybrowser.room.usecase

import app.security.DeviceCheckerData

/**
 * @param callback Callback to invoke.
 */
internal fun notifyTypedEmpty(
    callback: (List<DeviceCheckerData>?) -> Unit
) {
    // Null signals no result, which callers can tell apart from an empty list.
    callback(null)
}
