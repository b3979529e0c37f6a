/*
 * Maps a text color theme to a color resource. Only DEFAULT follows dark mode, while BLACK and
 * WHITE each return one fixed color.
 */
package jp.co.weltalin.android.ybrowser.notification.quicktool.search

import jp.co.weltalin.android.ybrowser.R

enum class QuickToolTextColor {
    DEFAULT,
    BLACK,
    WHITE;

    fun getTextColorRes(isDarkMode: Boolean): Int = when (this) {
        DEFAULT -> {
            if (isDarkMode) {
                R.color.notification_search_icon_dark
            } else {
                R.color.notification_search_icon_n
            }
        }
        BLACK -> R.color.quick_tool_text_default
        WHITE -> R.color.white
    }
}
