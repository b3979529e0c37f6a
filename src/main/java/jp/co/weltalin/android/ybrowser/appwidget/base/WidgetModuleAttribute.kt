package jp.co.weltalin.android.ybrowser.appwidget.base

/**
 * Supplies the label, icon and launch details that WidgetViewBuilder needs to build one module
 * tile.
 */
interface WidgetModuleAttribute {
    fun getRequestCode(): Int
    fun getUrl(): String
    fun getModuleNameId(): Int
    fun getTitle(): String
    fun getAction(): String
    fun getIconId(): Int
}
