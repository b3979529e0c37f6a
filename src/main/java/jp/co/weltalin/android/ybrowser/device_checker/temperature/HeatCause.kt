/*
 * Lists the possible causes of high device temperature, each with a label string, and looks a
 * cause up by its constant name.
 */
package jp.co.weltalin.android.ybrowser.device_checker.temperature

import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R

/**
 * 高温原因を意味する enum.
 */
enum class HeatCause(@StringRes val labelId: Int) {
    CHARGING(R.string.heat_cause_charging),
    BRIGHTNESS(R.string.heat_cause_brightness),
    LOW_MEMORY(R.string.heat_cause_memory),
    STORAGE_FULL(R.string.heat_cause_storage),
    DEFAULT(R.string.heat_cause_environment_temperature);

    companion object {
        fun fromName(name: String): HeatCause? {
            // Matching is exact and case-sensitive. An unknown name returns null, where valueOf
            // would throw.
            return values().firstOrNull { it.name == name }
        }
    }
}
