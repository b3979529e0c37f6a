/*
 * Sets up a RecyclerView as a vertical list of SettingItem rows backed by a SettingAdapter that
 * receives the click callback, and refresh redraws every row after settings change.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 設定画面のリサイクルビュー管理
 *
 */
class SettingListController(
    context: Context,
    private val recyclerView: RecyclerView,
    items: List<SettingItem>,
    onClickListener: (Int) -> Unit
) {
    init {
        // RecyclerView にレイアウトマネージャーを指定する
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Fixed size tells the list its own size does not depend on adapter content, and disabled
        // splitting keeps two rows from taking touches at once.
        recyclerView.setHasFixedSize(true)
        recyclerView.isMotionEventSplittingEnabled = false

        // RecyclerView にアダプターを指定する
        recyclerView.adapter = SettingAdapter(context, items, onClickListener)
    }

    /** 設定の状態を更新する */
    fun refresh() = recyclerView.adapter?.notifyDataSetChanged()
}
