/*
 * Binds history entries to rows of the hot-page list, showing each title and favicon, and reports
 * a tapped row's url, title and favicon through callback. ModelListAdapter drives it through
 * getLayoutResId, createViewHolder and onBindItem, which passes each item to ViewHolder.bind. A
 * favicon that is not yet in memory is fetched asynchronously and then kept on the ViewHistory
 * itself.
 */
package jp.co.weltalin.android.ybrowser.setting.home_page

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ViewHistory
import jp.co.weltalin.android.ybrowser.setting.ModelListAdapter

class HotPageSettingAdapter(
        context: Context,
        historyData: List<ViewHistory>,
        val callback: (url: String, title: String, favicon: Bitmap?) -> Unit
) : ModelListAdapter<ViewHistory, HotPageSettingAdapter.ViewHolder>(context, historyData) {
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_bookmark_list_hot
    }

    override fun onBindItem(holder: ViewHolder, data: ViewHistory, position: Int) {
        holder.bind(data)
    }

    override fun createViewHolder(convertView: View, viewType: Int): ViewHolder {
        return ViewHolder(convertView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(R.id.TextViewBookmarkListAtTitle)
        private val faviconView = itemView.findViewById<ImageView>(R.id.ImageViewBookmarkListAtFavicon)

        fun bind(data: ViewHistory) {
            // The tag records which entry this holder shows now. The async favicon callback checks
            // it by identity, so a recycled holder does not get an earlier entry's icon.
            faviconView.tag = data
            // Without a url or title, the holder is cleared: no text, no favicon and no click listener.
            val url = data.url
            val title = data.title
            if (url == null || title == null) {
                titleView.text = null
                faviconView.setImageDrawable(null)
                itemView.setOnClickListener(null)
                return
            }
            titleView.text = title
            // Entries without a favicon get the speed-dial placeholder icon.
            if (data.hasFavicon) {
                val favicon = data.favicon
                if (favicon != null) {
                    faviconView.setImageBitmap(favicon)
                } else {
                    // The image is cleared first, so a recycled row does not show its old icon
                    // while the fetch runs.
                    faviconView.setImageDrawable(null)
                    val context = itemView.context
                    BrowsingHistoryManager.getInstance(context).getFaviconAsync(data.url) {
                        // Kept on the entry, so later binds and clicks use it without fetching
                        // again.
                        data.favicon = it
                        if (faviconView.tag === data) {
                            faviconView.setImageBitmap(it)
                        }
                    }
                }
            } else {
                faviconView.setImageResource(R.drawable.ic_speeddial)
            }

            itemView.setOnClickListener {
                // data.favicon is read when the row is clicked, so an icon that loaded after
                // binding is still passed on.
                callback(url, title, data.favicon)
            }
        }
    }
}
