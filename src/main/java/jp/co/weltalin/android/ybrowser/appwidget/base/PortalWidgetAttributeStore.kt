/*
 * Exports and imports the portal widget's settings as JSON. The constructor takes a snapshot of
 * the displaying state, module list 1, the news category and the search window flag from
 * WidgetPreferences. toJson serializes that snapshot, and applyJson parses into
 * PortalWidgetAttribute with the snapshot as fallback, then writes values back to preferences.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

import android.content.Context
import com.google.gson.Gson
import jp.co.weltalin.android.ybrowser.common.JsonHelper
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

class PortalWidgetAttributeStore(context: Context) {
    private val preferences = WidgetPreferences(context)
    // 1: ポータルウィジェット
    private var attribute: PortalWidgetAttribute = PortalWidgetAttribute(
            preferences.portalDisplaying,
            preferences.getModuleNames(1),
            preferences.newsCategory,
            preferences.isSearchWindowPortalEnabled
    )

    fun toJson(): String {
        return gson.toJson(attribute) ?: ""
    }

    fun applyJson(attributeJson: String?) {
        attributeJson ?: return
        val parse = JsonHelper.fromJsonOrDefault(attributeJson, PortalWidgetAttribute::class.java, attribute)
        // Writes happen only when parse.second is true. The snapshot itself is never updated, so
        // toJson keeps returning the values read at construction.
        if (parse.second) {
            parse.first.displaying?.let {
                preferences.setPortalDisplaying(it)
            }
            parse.first.dynamicModules?.let {
                val modules = ArrayList<ModuleName>(it.size)
                for (name in it) {
                    modules.add(ModuleName.fromName(name))
                }
                preferences.saveModuleList(1, modules)
            }
            parse.first.newsCategories?.let {
                preferences.setNewsCategory(it)
            }
            // The three nullable fields above are skipped when null, but this non-null flag is
            // written every time parse.second is true.
            preferences.setSearchWindowPortalWidgetEnabled(parse.first.isSearchWindowEnable)
        }
    }

    companion object {
        private val gson = Gson()
    }
}
