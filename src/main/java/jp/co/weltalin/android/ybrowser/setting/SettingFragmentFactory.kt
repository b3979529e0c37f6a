/*
 * Maps each SettingsCategory to a newly created fragment for that settings screen, so every call
 * returns a fresh instance. Because the when has no else branch, it must cover every
 * SettingsCategory value. Adding a category therefore fails to compile until a fragment is mapped
 * here.
 */
package jp.co.weltalin.android.ybrowser.setting

import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.setting.helper.HelpListFragment
import jp.co.weltalin.android.ybrowser.setting.navigation.AppLinkListFragment
import jp.co.weltalin.android.ybrowser.setting.navigation.HomeSettingFragment
import jp.co.weltalin.android.ybrowser.setting.navigation.ThemeSettingFragment
import jp.co.weltalin.android.ybrowser.setting.widget.PlaceWidgetFragment

/**
 * ブラウザ設定Fragment生成クラス
 */
object SettingFragmentFactory {
    fun createFragment(menuId: SettingsCategory): Fragment {
        return when (menuId) {
            // HOME_PAGE, WIDGET, THEME, APP_LINK_SITE and HELPER take fragments from the
            // navigation, widget and helper subpackages, and the rest come from this package.
            SettingsCategory.HOME_PAGE -> HomeSettingFragment()
            SettingsCategory.NOTIFICATION -> NotificationSettingFragment()
            SettingsCategory.WIDGET -> PlaceWidgetFragment()
            SettingsCategory.DISPLAY -> DisplaySettingFragment()
            SettingsCategory.TAP_TO_SEARCH -> TapToSearchSettingFragment()
            SettingsCategory.SEARCH -> SearchSettingFragmentOld()
            SettingsCategory.INPUT_ASSIST -> InputSuggestionSettingFragment()
            // QUICK_CONTROL is served by SelveRexSettingFragment, the quick control screen defined
            // in this package.
            SettingsCategory.QUICK_CONTROL -> SelveRexSettingFragment()
            SettingsCategory.PRIVACY_SECURITY -> PrivacyAndSecuritySettingFragment()
            SettingsCategory.DATA -> DataSettingFragment()
            SettingsCategory.SECURITY -> SecuritySettingFragment()
            SettingsCategory.LOCATION -> LocationSettingFragment()
            SettingsCategory.BOOKMARK -> BookmarkSettingFragment()
            SettingsCategory.CUSTOMIZE -> CustomizeSettingFragment()
            SettingsCategory.THEME -> ThemeSettingFragment()
            SettingsCategory.INFORMATION -> InformationFragment()
            SettingsCategory.APP_LINK_SITE -> AppLinkListFragment()
            SettingsCategory.HELPER -> HelpListFragment()
            SettingsCategory.ILLEGAL_SITE_CHECK -> IllegalSiteCheckSettingFragment()
            SettingsCategory.INAPPROPRIATE_SITE_CHECK -> InappropriateSiteCheckSettingFragment()
        }
    }
}
