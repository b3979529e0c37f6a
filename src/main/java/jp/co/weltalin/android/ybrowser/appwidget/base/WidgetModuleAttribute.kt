package jp.co.weltalin.android.ybrowser.appwidget.base

/**
 * A moduleNameId of -1 means there is no string resource, and WidgetViewBuilder then skips
 * getString.
 */
interface WidgetModuleAttribute {
    val requestCode: Int
    val url: String
    val moduleNameId: Int
    val title: String
    val action: String
    val iconId: Int
}
