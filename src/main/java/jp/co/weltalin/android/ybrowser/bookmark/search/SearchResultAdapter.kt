/*
 * Shows mixed search results in a RecyclerView, each row giving title and URL with the first
 * case-insensitive keyword match tinted in the accent colour. Bookmark rows get their favicon from
 * the bookmark repository by id, and view-history rows get it from the history manager by URL.
 * Tapping a row passes its URL, or an empty string when it has none, to the listener. The result
 * list and keyword are fixed for the adapter's life.
 */
package jp.co.weltalin.android.ybrowser.bookmark.search

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.TitledItem
import jp.co.weltalin.android.ybrowser.ViewHistory
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkThumbnailBinder
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem

class SearchResultAdapter(
        context: Context,
        private val searchResult: List<TitledItem>,
        private val keyword: String,
        private val searchResultListener: (String) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Created once per adapter and shared by every holder for favicon lookup and highlighting.
     */
    private val bookmarkDatabase = BookmarkRepository(context)
    private val historyManager = BrowsingHistoryManager.getInstance(context)
    private val accentColor = ContextCompat.getColor(context, R.color.accent_n)

    override fun getItemCount() = searchResult.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        return SearchResultViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever builds SearchResultViewHolder, so this check holds for
        // every holder the adapter creates.
        if (holder is SearchResultViewHolder) {
            holder.bind(searchResult[position])
        }
    }

    inner class SearchResultViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_search_result, parent, false)) {

        private val titleView = itemView.findViewById<TextView>(R.id.text_title)
        private val iconView = itemView.findViewById<ImageView>(R.id.icon_web_page)
        private val urlView = itemView.findViewById<TextView>(R.id.text_url)

        fun bind(data: TitledItem) {
            // A null title or URL becomes empty text, which shows no highlight.
            titleView.setText(highlightKeyword(data.title.orEmpty()), TextView.BufferType.SPANNABLE)
            urlView.setText(highlightKeyword(data.url.orEmpty()), TextView.BufferType.SPANNABLE)

            itemView.setOnClickListener { onItemClick(data, it) }

            // The favicon is looked up while binding, by bookmark id here and by page URL below.
            if (data is BookmarkItem) {
                val bookmarkFavicon = bookmarkDatabase.getFavicon(data.id)
                BookmarkThumbnailBinder.bind(bookmarkFavicon, iconView)
            }
            if (data is ViewHistory) {
                val historyFavicon = historyManager.loadFavicon(data.url)
                BookmarkThumbnailBinder.bind(historyFavicon, iconView)
            }

        }

        private fun onItemClick(data: TitledItem, itemView: View) {
            searchResultListener(data.url.orEmpty())
        }

        private fun highlightKeyword(text: String): Spannable {
            val spannable = SpannableString(text)
            // Only the first match is tinted: keyword "web" in "Web and web" colours indices 0 to
            // 3, end exclusive, and nothing after. An empty keyword gives position 0 and an empty
            // span.
            val pos = text.indexOf(keyword, ignoreCase = true)
            if (pos != -1) {
                spannable.setSpan(ForegroundColorSpan(accentColor), pos, pos + keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannable
        }
    }
}
