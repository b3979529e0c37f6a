/*
 * Holds the compact widget settings in JSON form. CompactWidgetAttributeStore skips null fields
 * when applying them.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

class WidgetAttribute(
        val displaying: WidgetDisplaying? = null, // 表示状態
        val dynamicModules: Array<String>? = null,
        val newsCategories: String? = null
)
