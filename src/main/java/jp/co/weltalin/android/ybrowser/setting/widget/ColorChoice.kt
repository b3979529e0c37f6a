/*
 * Wraps a color resource ID with a mutable selection flag, and counts it as white only when it
 * equals R.color.white; every other resource counts as black.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import androidx.annotation.ColorRes
import jp.co.weltalin.android.ybrowser.R

class ColorChoice(
    @ColorRes
    val color: Int
) {
    companion object {
        private const val COLOR_IDX_WHITE = 0
        private const val COLOR_IDX_BLACK = 1
    }

    val isWhite: Boolean
        get() = (colorIndex == COLOR_IDX_WHITE)

    private val colorIndex: Int = when (color) {
        R.color.white -> COLOR_IDX_WHITE
        else /* black */ -> COLOR_IDX_BLACK
    }

    var isSelected: Boolean = false
}
