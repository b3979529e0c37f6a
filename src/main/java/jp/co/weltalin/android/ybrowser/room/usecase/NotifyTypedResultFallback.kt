package jp.co.weltalin.android.ybrowser.room.usecase

import app.security.DeviceCheckerData

/**
 * @param callback Callback to invoke.
 * @param result Data retrieved by type.
 */
internal fun notifyTypedResultFallback(
    callback: (List<DeviceCheckerData>) -> Unit,
    result: List<DeviceCheckerData>
) {
    // Behaves exactly like notifyTypedResult and passes the same list straight through.
    callback(result)
}
