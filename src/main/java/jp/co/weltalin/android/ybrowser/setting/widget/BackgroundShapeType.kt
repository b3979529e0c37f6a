package jp.co.weltalin.android.ybrowser.setting.widget

import jp.co.weltalin.android.ybrowser.R

/**
 * 検索窓ウィジェットの背景用 Drawable のリソースをひも付けする管理 Enum クラス.
 *
 * @property index タイプのインデックス.
 * @property backgroundMark show の背景マークの Drawable のリソース ID.
 * @property backgroundRipple show の背景マークかつ Ripple 効果の Drawable のリソース ID.
 * @property logParameter ログ送信用のタイプの文字列.
 */
enum class BackgroundShapeType(val index: Int, val logParameter: String, val backgroundMark: Int, val backgroundRipple: Int) {
    /**
     * Each entry pairs a plain drawable with its ripple variant. The index values 0 to 2 follow
     * declaration order, so they match ordinal.
     */
    SQUARE(0, "square", R.drawable.bg_widget_search_square, R.drawable.bg_widget_search_square_ripple),
    ROUNDED_CORNERS(1, "rounded", R.drawable.bg_widget_search_rounded_corners, R.drawable.bg_widget_search_rounded_ripple),
    CIRCLE(2, "circle", R.drawable.bg_widget_search_circle, R.drawable.bg_widget_search_circle_ripple);

    /**
     * The default is CIRCLE, not the first entry SQUARE with index 0.
     */
    companion object {
        /**
         * BackgroundShapeType のデフォルト値を取得する。
         *
         * @return デフォルトは円形のタイプ
         */
        val default: BackgroundShapeType
            get() = CIRCLE
    }
}
