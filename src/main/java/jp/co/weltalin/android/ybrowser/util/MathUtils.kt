/*
 * Clamps a double into the range 0 to 1 as a float, and computes the Euclidean length of a 2D
 * vector.
 */
package jp.co.weltalin.android.ybrowser.util

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

object MathUtils {

    @JvmStatic
    fun clamp01(value: Double): Float = min(max(value.toFloat(), 0f), 1.0f)

    @JvmStatic
    fun vectorLength(x: Float, y: Float): Float {
        return sqrt(x * x + y * y)
    }
}
