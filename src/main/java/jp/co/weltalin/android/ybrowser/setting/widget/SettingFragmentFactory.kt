/*
 * Maps each settings category to the fragment that edits it. The when has no else branch, so a new
 * SettingCategory value will not compile until it gets a branch here.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.setting.location.WeatherSettingFragment

object SettingFragmentFactory {
    fun createFragment(menuId: SettingCategory): Fragment {
        return when (menuId) {
            SettingCategory.COLOR -> ColorSettingFragment()
            SettingCategory.SERVICE_SETTING_ICON -> ServiceSettingFragment()
            SettingCategory.WEATHER -> WeatherSettingFragment()
        }
    }
}
