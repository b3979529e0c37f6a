/*
 * Lists the three fixed background colour choices for the quick search tool.
 */
package jp.co.weltalin.android.ybrowser.notification.quicktool.search

/** クイック検索ツールの背景色 */
enum class QuickToolBackgroundColor {
    TRANSPARENT,
    BLACK,
    WHITE
}
