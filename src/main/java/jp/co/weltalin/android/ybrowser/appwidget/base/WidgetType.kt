/*
 * Names the three widget kinds. Their declaration order fixes each ordinal.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

enum class WidgetType {
    COMPACT,
    PORTAL,
    SEARCH
}
