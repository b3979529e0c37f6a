package jp.co.weltalin.android.ybrowser.room.usecase

import app.security.DeviceCheckerData
import kotlin.math.roundToInt

/**
 * @param list Recorded temperature data, or null.
 * @param callback Callback to invoke.
 */
internal fun processTemperatureDetails(
    list: List<DeviceCheckerData>?,
    callback: (DeviceCheckerDataUseCase.TemperatureDetails?) -> Unit
) {
    // Ten or more records are required, so null and sizes 0–9 give null.
    if (list.isNullOrEmpty() || list.size < 10) {
        callback(null)
        return
    }
    // Each record's value is its temperature.
    val temperatures = list.map { it.value }
    // Max and min always exist here; e.g. an average of 36.47 gives 364.7, rounded to 365, then
    // 36.5.
    callback(
        DeviceCheckerDataUseCase.TemperatureDetails(
            temperatures.max(),
            temperatures.min(),
            // round to 1 decimal place
            (temperatures.average() * 10).roundToInt() / 10f
        )
    )
}
