package jp.co.weltalin.android.ybrowser.setting.widget

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R

/**
 * 項目のデータ
 *
 * @property titleResId 項目のテキストリソースID
 * @property iconResId アイコンリソースID
 * @property tint アイコン色
 * @property isSelected 選択済みか否か
 * @property isEmpty 未選択項目か否か
 */
class WidgetSettingItem(@StringRes val titleResId: Int, @DrawableRes val iconResId: Int, val tint: Int? = null) {

    companion object Companion {
        // 未選択用アイテム
        @JvmStatic
        val default = WidgetSettingItem(R.string.empty, R.drawable.ic_launcher)
    }

    /**
     * Starts unselected; callers flip it.
     */
    var isSelected = false

    /**
     * True for any item whose title is R.string.empty, not only the default placeholder.
     */
    val isEmpty: Boolean
        get() = titleResId == R.string.empty
}
