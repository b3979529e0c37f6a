/*
 * Exports and imports the compact widget's settings as JSON. The constructor takes a snapshot of
 * the displaying state, module list 0 and the news category from WidgetPreferences. toJson
 * serializes that snapshot with a Gson instance shared by all stores of this class. applyJson
 * parses into WidgetAttribute, passing the snapshot as the fallback, and writes each non-null
 * field back to preferences.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

import android.content.Context
import com.google.gson.Gson
import jp.co.weltalin.android.ybrowser.common.JsonHelper
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

class CompactWidgetAttributeStore(context: Context) {
    private val preferences = WidgetPreferences(context)
    // 0: コンパクトウィジェット
    private var attribute: WidgetAttribute = WidgetAttribute(
            preferences.compactDisplaying,
            preferences.getModuleNames(0),
            preferences.newsCategory
    )

    fun toJson(): String {
        return gson.toJson(attribute) ?: ""
    }

    fun applyJson(attributeJson: String?) {
        attributeJson ?: return
        val parse = JsonHelper.fromJsonOrDefault(attributeJson, WidgetAttribute::class.java, attribute)
        // Nothing is written unless parse.second is true. applyJson never replaces the snapshot,
        // so a later toJson still returns the values read at construction.
        if (parse.second) {
            parse.first.displaying?.let {
                preferences.setCompactDisplaying(it)
            }
            parse.first.dynamicModules?.let { dynamicModules ->
                val modules = ArrayList<ModuleName>(dynamicModules.size)
                for (name in dynamicModules) {
                    // fromName turns unknown names into EMPTY and QR_READER into CAMERA_SEARCH.
                    // The saved list therefore always has the same length as the input array.
                    modules.add(ModuleName.fromName(name))
                }
                preferences.saveModuleList(0, modules)
            }
            parse.first.newsCategories?.let { newsCategories ->
                preferences.setNewsCategory(newsCategories)
            }
        }
    }

    companion object {
        private val gson = Gson()
    }
}
