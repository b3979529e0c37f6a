/*
 * Four values; DETECTION_ERROR is kept apart from the general ERROR case.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark

/**
 * 洗濯タグ検索のステータス
 */
enum class WashingMarkState {
    LOADING,
    SUCCESS,
    DETECTION_ERROR,
    ERROR
}
