package jp.co.weltalin.android.ybrowser.appwidget.base

/**
 * Only CONTENT marks a module as ready to show; the other two ask for data first.
 */
enum class ModuleState {
    NOT_SETTING, // データ取得など事前準備
    NEED_RELOAD, // データ再取得
    CONTENT // 表示できる
}
