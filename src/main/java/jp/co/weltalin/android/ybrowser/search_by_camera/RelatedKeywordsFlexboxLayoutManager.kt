/*
 * Lays keyword items out left to right, wrapping to a new line when a row fills. Rows are packed
 * toward the start, and items are stretched to the height of their row.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.content.Context
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

/**
 * 関連キーワードのRecyclerViewのLayoutManager
 * @param context コンテキスト
 */
class RelatedKeywordsFlexboxLayoutManager(context: Context) : FlexboxLayoutManager(context) {
    init {
        // 行を横方向に指定
        flexDirection = FlexDirection.ROW
        // 折り返し処理を指定
        flexWrap = FlexWrap.WRAP
        // メインの軸に沿ってアイテムをどう配置するかを指定
        justifyContent = JustifyContent.FLEX_START
        // クロスの軸に沿ってアイテムをどう配置するかを指定
        alignItems = AlignItems.STRETCH
    }
}
