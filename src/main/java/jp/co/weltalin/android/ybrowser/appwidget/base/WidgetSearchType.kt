/*
 * Chooses between SIMPLE and CUSTOM search. The enum itself carries no data or behavior.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

enum class WidgetSearchType {
    SIMPLE, CUSTOM
}
