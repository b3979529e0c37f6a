/*
 * Turns the stored search widget setting into JSON and writes a JSON string back into
 * WidgetPreferences. restoreSetting does nothing on null, and applySetting parses the string with
 * the current setting as the default.
 */
package app.widget.common

import android.content.Context
import jp.co.weltalin.android.ybrowser.common.JsonHelper
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.setting.widget.SearchWidgetSetting

/**
 * 検索ウィジェットの設定をストアする。
 * ウィジェットはSearchWidgetSettingで保存・復元する。
 */
class SearchWidgetStore(private val context: Context) {
    private val preferences = WidgetPreferences(context)

    fun getSerializedSetting(): String {
        val setting = preferences.getSearchWidgetSetting(context)
        return setting.toJson()
    }

    fun restoreSetting(serialized: String?) {
        if (serialized == null) return

        applySetting(serialized)
    }

    private fun applySetting(json: String) {
        val pair = JsonHelper.fromJsonOrDefault(
            json,
            SearchWidgetSetting::class.java,
            preferences.getSearchWidgetSetting(context)
        )

        // When pair.second is false, pair.first is ignored and a new SearchWidgetSetting(context)
        // is stored instead, so the default passed above is not what gets saved.
        val setting = if (pair.second) pair.first else SearchWidgetSetting(context)
        preferences.setSearchWidgetSetting(setting)
    }
}
