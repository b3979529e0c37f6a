/*
 * Holds the module-name extra key read by ModuleName.fromIntent, along with the widget type ids.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

object WidgetIntentExtras {
    /**
     * モジュール名
     */
    const val EXTRA_MODULE_NAME = "ybrowser.widgets.extra.module.name"

    enum class Type(val id: Int) {
        UNKNOWN(-1),
        COMPACT(0),
        PORTAL(1),
        /**
         * DEFAULT shares id 1 with PORTAL.
         */
        DEFAULT(1)
    }
}
