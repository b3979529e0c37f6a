/*
 * Shows bookmark items as three kinds of rows in a home-page setting list. Separator items become
 * filter rows, special items become section headers, and all other items become content rows.
 * getItemViewType chooses the kind and returns its enum ordinal. getLayoutResId and
 * createViewHolder turn that ordinal back into a layout and a holder, so the three methods must
 * stay in step. onBindItem fills the holder and sends clicks to the BookmarkClickListener. Content
 * rows also load a folder icon or a favicon, sometimes asynchronously.
 */
package jp.co.weltalin.android.ybrowser.setting.home_page

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.setting.ModelListAdapter

class BookmarkPageSettingAdapter(context: Context,
                                 dataList: List<BookmarkItem>,
                                 private val callback: BookmarkClickListener)
    : ModelListAdapter<BookmarkItem, BookmarkPageSettingAdapter.BookmarkViewHolder>(context, dataList) {

    private enum class BookmarkType {
        BOOKMARK_FILTER,
        BOOKMARK_CONTENT,
        BOOKMARK_SECTION;

        companion object {
            /**
             * Maps a view type back to the enum by its ordinal, so 1 gives BOOKMARK_CONTENT. Only
             * values from 0 to 2 are valid; any other value throws an index exception.
             */
            fun fromValue(value: Int): BookmarkType = values()[value]
        }
    }

    private fun onHeaderClick(holder: BookmarkViewHolder,view: View) {
        callback.onHeaderClick(holder.itemView)
    }

    private fun onContentClick(data: BookmarkItem,view: View) {
        callback.onItemClick(data)
    }

    override fun getLayoutResId(viewType: Int): Int {
        return when (BookmarkType.fromValue(viewType)) {
            BookmarkType.BOOKMARK_FILTER -> R.layout.item_bookmark_filter
            BookmarkType.BOOKMARK_SECTION -> R.layout.item_bookmark_section_page_setting
            else -> R.layout.item_bookmark_content_page_setting
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Separator is checked before special, so an item that is both gets a filter row. A
            // null item falls through to the content type.
            this.getItem(position)?.isSeparator() == true -> BookmarkType.BOOKMARK_FILTER.ordinal
            this.getItem(position)?.isSpecial() == true -> BookmarkType.BOOKMARK_SECTION.ordinal
            else -> BookmarkType.BOOKMARK_CONTENT.ordinal
        }
    }

    override fun onBindItem(holder: BookmarkViewHolder, data: BookmarkItem, position: Int){
        holder.bindData(data)
        when {
            // Section headers are bound and then return here without any click listener.
            data.isSpecial() -> return
            // A listener is set on every bind. It replaces the one left by the item this recycled
            // holder showed before, so a click always reports the current item.
            data.isSeparator() -> holder.itemView.setOnClickListener { onHeaderClick(holder, it) }
            else -> holder.itemView.setOnClickListener { onContentClick(data, it)  }
        }
    }

    abstract inner class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal abstract fun bindData(data: BookmarkItem)
    }

    override fun createViewHolder(convertView: View, viewType: Int): BookmarkViewHolder {
        return when (BookmarkType.fromValue(viewType)) {
            BookmarkType.BOOKMARK_FILTER -> FilterViewHolder(convertView)
            BookmarkType.BOOKMARK_SECTION -> SectionViewHolder(convertView)
            else -> BookmarkContentViewHolder(convertView)
        }
    }

    private inner class FilterViewHolder(itemView: View) : BookmarkViewHolder(itemView){

        private val titleView: TextView = itemView.findViewById(R.id.text_bookmark_filter)

        override fun bindData(data: BookmarkItem) {
            titleView.text = data.title
        }
    }

    private inner class SectionViewHolder(itemView: View) : BookmarkViewHolder(itemView){

        private val titleView: TextView = itemView.findViewById(R.id.text_bookmark_list_section_header)

        override fun bindData(data: BookmarkItem) {
            titleView.text = data.title
        }
    }

    inner class BookmarkContentViewHolder(itemView: View) : BookmarkViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.ImageViewBookmarkListAtFolder)
        private val titleView: TextView = itemView.findViewById(R.id.TextViewBookmarkListAtTitle)

        override fun bindData(data: BookmarkItem){
            val context = itemView.context
            val isFolder: Boolean = data.isFolderOrGroup()

            titleView.text = data.title
            // The tag marks which bookmark this row shows right now. The asynchronous favicon
            // callback below compares against it.
            iconView.tag = data
            // Folders get the tint colour and the folder icon. Others get
            // colour 0 (transparent), which clears any tint left from a recycled view.
            iconView.setColorFilter(if (isFolder) ContextCompat.getColor(context, R.color.icon_tint) else 0)

            if (isFolder) {
                iconView.setImageResource(R.drawable.ic_folder)
            } else {
                // Without a favicon the placeholder is shown. A cached bitmap is shown directly.
                // Otherwise the favicon is fetched asynchronously. A recycled row drops the
                // previous bookmark's favicon first.
                iconView.setImageDrawable(null)
                when {
                    !data.hasFavicon -> iconView.setImageResource(R.drawable.ic_speeddial)
                    data.favicon != null -> iconView.setImageBitmap(data.favicon)
                    else -> BookmarkManager.getInstance(itemView.context).getFaviconAsync(data.id) {
                        // The fetched favicon is stored on the item, so the next bind of the same
                        // item takes the cached bitmap branch.
                        data.setFavicon(it)
                        // This is an identity check. If the row was recycled for another bookmark
                        // before the fetch finished, the tag now holds that other item, and the
                        // late favicon is not drawn over it.
                        if (iconView.tag === data) {
                            iconView.setImageBitmap(data.favicon)
                        }
                    }
                }
            }
        }
    }

    /**
     * onHeaderClick receives the row view of a separator, and onItemClick receives the bookmark of
     * a content row. Section rows call neither method.
     */
    interface BookmarkClickListener {
        fun onHeaderClick(view: View)
        fun onItemClick(data: BookmarkItem)
    }

}
