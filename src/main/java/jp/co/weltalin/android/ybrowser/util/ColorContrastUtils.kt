/*
 * Decides whether a text color reaches a contrast ratio of at least 3 against white, using sRGB
 * relative luminance. Only the red, green and blue channels are read, so alpha has no effect.
 */
package jp.co.weltalin.android.ybrowser.util

import android.graphics.Color
import androidx.annotation.ColorInt

object ColorContrastUtils {
    /**
     * 文字色が白背景で読めるコントラスト条件を満たすか判定
     */
    fun isReadableOnWhite(@ColorInt textColor: Int): Boolean {
        val requiredContrast = 3.0f
        // White has luminance 1, so the test passes when the text luminance is at most 0.3. Black
        // gives 1.05 / 0.05 = 21, and gray 0x777777 gives about 4.5.
        return contrastRatio(textColor, Color.WHITE) >= requiredContrast
    }

    private fun contrastRatio(@ColorInt c1: Int, @ColorInt c2: Int): Float {
        val y1 = relativeLuminance(c1)
        val y2 = relativeLuminance(c2)
        // The brighter luminance always goes on top, so the ratio is never below 1.
        return if (y1 > y2) {
            (y1 + 0.05f) / (y2 + 0.05f)
        } else (y2 + 0.05f) / (y1 + 0.05f)
    }

    private fun relativeLuminance(@ColorInt color: Int): Float {
        val red = redLinear(color)
        val green = greenLinear(color)
        val blue = blueLinear(color)
        return 0.2126f * linearize(red) + 0.7152f * linearize(green) + 0.0722f * linearize(blue)
    }

    private fun redLinear(@ColorInt color: Int): Float = Color.red(color) / 255f

    private fun greenLinear(@ColorInt color: Int): Float = Color.green(color) / 255f

    private fun blueLinear(@ColorInt color: Int): Float = Color.blue(color) / 255f

    private fun linearize(color: Float): Float {
        return if (color < 0.03928f) {
            color / 12.92f
        } else
            Math.pow(((color + 0.055f) / 1.055f).toDouble(), 2.4f.toDouble()).toFloat()
    }
}
