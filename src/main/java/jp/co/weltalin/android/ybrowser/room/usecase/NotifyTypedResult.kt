package jp.co.weltalin.android.ybrowser.room.usecase

import app.security.DeviceCheckerData

/**
 * @param callback Callback to invoke.
 * @param result Data retrieved by type.
 */
internal fun notifyTypedResult(
    callback: (List<DeviceCheckerData>) -> Unit,
    result: List<DeviceCheckerData>
) {
    // Hands the list to the callback unchanged, with no filtering or copying.
    callback(result)
}
