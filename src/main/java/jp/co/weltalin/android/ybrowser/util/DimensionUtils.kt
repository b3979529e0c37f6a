/*
 * Converts dp to pixels using the context's display density, so 16 dp becomes 32 px at density 2.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.Dimension

object DimensionUtils {
    @JvmStatic
    fun dpToPx(@Dimension(unit = Dimension.DP) dp: Float, context: Context): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }
}
