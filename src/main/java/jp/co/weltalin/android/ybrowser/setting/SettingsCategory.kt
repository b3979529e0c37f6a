/*
 * Gives each settings category a fixed index and a title string, and findByIndex looks a category
 * up by that index. The indices run 1 to 20 in declaration order, so each equals the ordinal plus
 * one. For example, findByIndex(1) returns HOME_PAGE, findByIndex(20) returns THEME, and 0 or 21
 * return null.
 */
package jp.co.weltalin.android.ybrowser.setting

import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R

/**
 * 設定項目のカテゴリー
 */
enum class SettingsCategory(
    val index: Int,
    @StringRes val title: Int
) {
    HOME_PAGE(1, R.string.setting_home_page),
    NOTIFICATION(2, R.string.setting_notification),
    WIDGET(3, R.string.setting_place_widget_and_shortcut),
    DISPLAY(4, R.string.setting_display_web_page),
    SEARCH(5, R.string.search),
    PRIVACY_SECURITY(6, R.string.setting_security),
    CUSTOMIZE(7, R.string.setting_customize_browser),
    BOOKMARK(8, R.string.setting_bookmark),
    TAP_TO_SEARCH(9, R.string.tap_to_search),
    INPUT_ASSIST(10, R.string.setting_input_assist_title),
    QUICK_CONTROL(11, R.string.quick_control_setting),
    DATA(12, R.string.setting_data),
    SECURITY(13, R.string.setting_ssl_security_warning),
    LOCATION(14, R.string.setting_title_location),
    INFORMATION(15, R.string.setting_title_info),
    APP_LINK_SITE(16, R.string.setting_app_link),
    HELPER(17, R.string.setting_info_help_and_howto),
    ILLEGAL_SITE_CHECK(18, R.string.setting_title_illegal_site_check),
    INAPPROPRIATE_SITE_CHECK(19, R.string.setting_title_inappropriate_site_check),
    THEME(20, R.string.setting_theme);

    companion object {
        /**
         * Matches the index field, not the ordinal; if two constants shared an index, the one
         * declared first would be returned.
         */
        fun findByIndex(index: Int) = SettingsCategory.values().firstOrNull {
            it.index == index
        }
    }
}
