/*
 * Reads the battery temperature extra, which is given in tenths of a degree Celsius, and exposes
 * it in degrees, computed on first access.
 */
package jp.co.weltalin.android.ybrowser.device_checker.temperature

import android.content.Intent
import android.os.BatteryManager
import kotlin.math.round

class BatteryTemperature(intent: Intent) {
    /**
     * A missing extra reads as 0, which gives 0.0 degrees; a raw value of 352 gives 35.2.
     */
    private val temperature: Int = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)

    private val degreeLazy: Lazy<Float> = lazy { (temperature / 10f) }
    private val intDegreeLazy: Lazy<Int> = lazy { (round(temperature / 10f).toInt()) }

    val degree: Float
        get() = degreeLazy.value
}
