/*
 * Builds the fixed list of twelve preset color choices, marking as selected each choice whose
 * resolved color equals the current background.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.Context
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R

internal object ColorSwatchFactory {

    // プリセットカラー
    private val presetColors = intArrayOf(
        R.color.black,
        R.color.white,
        R.color.red_vivid_luminous,
        R.color.orange,
        R.color.yellow,
        R.color.yellow_green,
        R.color.green,
        R.color.light_blue,
        R.color.blue,
        R.color.violet,
        R.color.pink_light_brilliant,
        R.color.pink_red
    )

    /** [createItems]：ColorChoice リストに変換する */
    fun createItems(context: Context, currentBackgroundColor: Int): List<ColorChoice> {

        return presetColors.map { colorRes ->
            ColorChoice(colorRes).apply {
                // Compares full ARGB values, so a background whose alpha differs from the
                // resource's matches no preset. Two resources that resolve to the same color would
                // both be marked.
                if (ContextCompat.getColor(context, colorRes) == currentBackgroundColor) isSelected = true
            }
        }.toList()
    }
}
