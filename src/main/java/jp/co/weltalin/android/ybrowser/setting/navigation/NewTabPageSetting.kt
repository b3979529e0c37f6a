/*
 * Lists the two new-tab behaviours, opening a blank page or following the home page setting. Each
 * value has an integer id, a UltConst log key, a localized title and a URL, which is resolved when
 * it is asked for. findById turns a stored id back into a value.
 */
package jp.co.weltalin.android.ybrowser.setting.navigation

import android.content.Context
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.UltConst

enum class NewTabPageSetting(val id: Int, val slk: UltConst) {
    BLANK_PAGE(0, UltConst.SLK_BLANK),
    DEPEND_HOME_SETTING(1, UltConst.SLK_DEPEND_HOME);

    fun getTitle(context: Context): String {
        return when (this) {
            BLANK_PAGE -> context.getString(R.string.setting_about_blank)
            DEPEND_HOME_SETTING -> context.getString(R.string.setting_depend_home_setting)
        }
    }

    /**
     * For DEPEND_HOME_SETTING, the home page setting is read from preferences on every call, so
     * the URL follows later changes to that setting.
     */
    fun getUrl(context: Context): String {
        when (this) {
            BLANK_PAGE -> {
                return "about:blank"
            }
            DEPEND_HOME_SETTING -> {
                val preference = AppPreferences(context)
                return preference.homepageSetting.getUrl(context)
            }
        }
    }

    companion object {
        @JvmStatic
        fun getDefault(): NewTabPageSetting = BLANK_PAGE

        @JvmStatic
        fun findById(id: Int): NewTabPageSetting {
            return values().firstOrNull {
                it.id == id
            } ?: getDefault()
        }
    }
}
