/*
 * Lists the text size choices with their percentage values and parses a stored enum name back into
 * one, falling back to NORMAL (100) for null, empty or unknown strings.
 */
package jp.co.weltalin.android.ybrowser.util

enum class TextSize(val size: Int) {
    SMALLEST(50),
    SMALLER(75),
    NORMAL(100),
    LARGER(150),
    LARGEST(200);

    companion object {
        @JvmStatic
        fun fromString(sizeString: String?): TextSize {
            if (sizeString.isNullOrEmpty()) {
                return NORMAL
            }
            return try {
                // valueOf matches the constant name exactly and is case-sensitive, e.g. "LARGER"
                // gives 150 but "larger" lands in the catch.
                valueOf(sizeString)
            } catch (ex: IllegalArgumentException) {
                ErrorLogger().logDebug(ex.message ?: "TextSize string is illegal")
                NORMAL
            }
        }
    }
}
