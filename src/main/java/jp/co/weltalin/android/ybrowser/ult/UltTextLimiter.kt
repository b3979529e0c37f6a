/*
 * Cuts a string to at most 8 characters (truncateShort) or 300 characters (truncateLong), and
 * shorter strings pass through unchanged. For example, truncateShort("abcdefghij") returns
 * "abcdefgh".
 */
package jp.co.weltalin.android.ybrowser.ult

object UltTextLimiter {
    private val allowedParamKeys = setOf(
            "viewtime",
            "scrnpos",
            "A_sid",
            "_p",
            "ltarget")
    private const val PARAM_VALUE_LIMIT_MIN = 8
    private const val PARAM_VALUE_LIMIT_MAX = 300

    /**
     * Length is counted in UTF-16 chars, and a string exactly at the limit is returned as is.
     */
    private fun truncate(value: String, limitLength: Int) =
            if (value.length > limitLength) value.substring(0, limitLength) else value

    @JvmStatic
    fun truncateShort(value: String) = truncate(value, PARAM_VALUE_LIMIT_MIN)
    @JvmStatic
    fun truncateLong(value: String) = truncate(value, PARAM_VALUE_LIMIT_MAX)
}
