package app.math

/**
 * 丸めます。
 */
fun Double.roundDoubleToInt(): Int {
    // Math.round(Double) gives a Long, and toInt() on it would wrap, so out-of-range values and
    // infinities are clamped first.
    if (isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
    } else {
        return when {
            this > Int.MAX_VALUE -> {
                Int.MAX_VALUE
            }
            this < Int.MIN_VALUE -> {
                Int.MIN_VALUE
            }
            else -> {
                // Ties round up: 2.5 gives 3, -2.5 gives -2.
                Math.round(this).toInt()
            }
        }
    }
}

/**
 * Returns the closest `Int` value to this value.
 *
 * If this value is `NaN`, throws an [IllegalArgumentException].
 * If this value is positive or negative infinity or it's out of `Int` range, returns the closest `Int` value to it.
 *
 * Rounding to nearest integer using `Math.round()` of this float value.
 */
fun Float.roundFloatToInt(): Int {
    if (isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
    } else {
        // Math.round(Float) already returns an Int saturated at the Int bounds, infinities
        // included.
        return Math.round(this)
    }
}
