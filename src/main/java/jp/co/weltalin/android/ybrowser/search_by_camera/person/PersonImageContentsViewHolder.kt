/*
 * Holds one row with a nested list of person images and a show-more view. At construction it sets
 * the list up as a horizontal, fixed-size strip with faded edges and ten cached item views.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

/* 検索結果の人物画像一覧 */
class PersonImageContentsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val recyclerView: RecyclerView = view.findViewById(R.id.recycler_person_image_list)
    val viewShowMore: View = view.findViewById(R.id.view_show_more)

    init {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(view.context).also {
            it.orientation = RecyclerView.HORIZONTAL
        }
        recyclerView.isHorizontalFadingEdgeEnabled = true
        // With nested scrolling off, the strip's scrolling is not passed on to an enclosing
        // scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setItemViewCacheSize(10)
    }
}
