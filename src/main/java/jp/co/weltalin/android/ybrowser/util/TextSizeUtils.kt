/*
 * Maps text size percentages, kept to 5% steps from 50 to 200, to slider indexes, labels, scale
 * factors and sp sizes.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import java.util.Locale
import jp.co.weltalin.android.ybrowser.R

object TextSizeUtils {

    private const val MIN_PERCENT = 50
    private const val MAX_PERCENT = 200
    /**
     * Holds 31 entries: 50, 55, ..., 200. indexOfPercent returns -1 for any value that is not one
     * of these steps.
     */
    private val percentSteps: List<Int> = (MIN_PERCENT..MAX_PERCENT step 5).toList()

    fun percentToScale(percent: Int): Float {
        // 50 maps to 0, 100 to about 0.333 and 200 to 1.0.
        return ((percent - MIN_PERCENT) * 0.66666669f) / 100
    }

    fun getDefaultIndex(): Int = indexOfPercent(100)

    fun formatPercentLabel(context: Context, percent: Int): String {
        return if (percent == 100) {
            context.getString(R.string.setting_text_size_display_standard_format, percent)
        } else {
            String.format(Locale.getDefault(), "%d%%", percent)
        }
    }

    fun indexOfPercent(percent: Int): Int = percentSteps.indexOf(percent)

    /**
     * Out-of-range indexes fall back to 50.
     */
    fun percentAt(index: Int): Int = percentSteps.getOrElse(index) { percentSteps.first() }

    fun percentToSp(percent: Int): Float = 14f * (percent / 100f)

    fun getLastIndex(): Int = percentSteps.lastIndex
}
