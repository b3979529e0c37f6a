/*
 * Lists the widget setting categories. Each one has a numeric index and a string resource for its
 * title, and an index can be looked up to get its category.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R

enum class SettingCategory(val index: Int, @StringRes val title: Int) {
    COLOR(0, R.string.setting_widget_color),
    SERVICE_SETTING_ICON(1, R.string.setting_widget_service),
    WEATHER(2, R.string.select_region);

    companion object {
        /**
         * A linear scan over all values. Any index not used by a category, which means anything
         * except 0, 1 or 2, returns null.
         */
        fun findByIndex(index: Int): SettingCategory? {
            for (category in values()) {
                if (category.index == index) {
                    return category
                }
            }
            return null
        }
    }
}
