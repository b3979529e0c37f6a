/*
 * Feeds a RecyclerView with related search words, optionally preceded by one row for scraped news.
 * The word list and the scraped-news value are set separately, and the adapter never refreshes
 * itself, so callers must call notifyDataSetChanged afterwards. Both the row count and each row's
 * type depend on whether scraped news is present and whether the word list is empty. Clicks are
 * forwarded to an activity-scoped SearchLinkViewModel, which may be null.
 */
package jp.co.weltalin.android.ybrowser.browser.searchlink

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.search_link.NewsScrapedData
import jp.co.weltalin.android.ybrowser.util.PinWidgetHelper
import app.security.NewsSearchLink

internal class SearchLinkAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null when the context is not a FragmentActivity, and then every click handler below
     * does nothing.
     */
    private var viewModel: SearchLinkViewModel? = null
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val items: MutableList<NewsSearchLink> = mutableListOf()
    private var searchLink: NewsScrapedData? = null
    private val marginLarge = context.resources.getDimensionPixelSize(R.dimen.margin16)
    private val marginSmall = context.resources.getDimensionPixelSize(R.dimen.margin4)

    enum class SearchLinkType(val viewType: Int) {
        SEARCH_LINK(0),
        SCRAPED_NEWS(1),
        EXPAND_SCRAPED_NEWS(2),
        WIDGET_SUGGEST(3);

        companion object {
            /**
             * Unknown view types fall back to SEARCH_LINK, so onCreateViewHolder gets a plain link
             * row for them.
             */
            fun fromViewType(viewType: Int): SearchLinkType {
                values().forEach {
                    if (it.viewType == viewType) return it
                }

                return SEARCH_LINK
            }
        }
    }

    init {
        if (context is FragmentActivity) {
            viewModel = ViewModelProvider(context)[SearchLinkViewModel::class.java]
        }
    }

    /**
     * With scraped news and 3 words, position 0 is SCRAPED_NEWS and positions 1 to 3 are
     * SEARCH_LINK. With scraped news and no words, the single row is WIDGET_SUGGEST or
     * EXPAND_SCRAPED_NEWS, depending on PinWidgetHelper. Without scraped news, every row is
     * SEARCH_LINK.
     */
    override fun getItemViewType(position: Int): Int {
        return (if (isSearchLinkNull()) {
            SearchLinkType.SEARCH_LINK
        } else if (items.isNotEmpty()) {
            if (position == 0) SearchLinkType.SCRAPED_NEWS else SearchLinkType.SEARCH_LINK
        } else {
            if (PinWidgetHelper(context).shouldPinPortal()) {
                SearchLinkType.WIDGET_SUGGEST
            } else {
                SearchLinkType.EXPAND_SCRAPED_NEWS
            }
        }).viewType
    }

    private fun isSearchLinkNull() = searchLink == null

    /**
     * Scraped news adds one leading row, so 3 words give 4 rows with it and 3 rows without it.
     */
    override fun getItemCount(): Int = if (isSearchLinkNull()) items.size else items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (SearchLinkType.fromViewType(viewType)) {
            SearchLinkType.SCRAPED_NEWS -> {
                val view = layoutInflater.inflate(R.layout.item_read_aloud_search_link, parent, false)
                ReadNewsViewHolder(view)
            }
            SearchLinkType.EXPAND_SCRAPED_NEWS -> {
                val view = layoutInflater.inflate(R.layout.item_expand_read_aloud_search_link, parent, false)
                ReadNewsViewHolder(view)
            }
            SearchLinkType.SEARCH_LINK -> {
                val view = layoutInflater.inflate(R.layout.item_browser_search_link, parent, false)
                SearchLinkViewHolder(view)
            }
            SearchLinkType.WIDGET_SUGGEST -> {
                val view = layoutInflater.inflate(R.layout.item_widget_suggest_search_link, parent, false)
                SuggestViewHolder(view)
            }
        }
    }

    /**
     * Replaces the contents without notifying the RecyclerView, so callers must refresh the view
     * themselves.
     */
    fun setItems(items: List<NewsSearchLink>) {
        this.items.clear()
        this.items.addAll(items)
    }

    fun setSearchLink(link: NewsScrapedData?) {
        searchLink = link
    }

    fun getItems(): List<NewsSearchLink> = items

    fun getSearchLink(): NewsScrapedData? = searchLink

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ReadNewsViewHolder -> {
                holder.setClickListener {
                    val searchLink = getSearchLink()
                    searchLink?.combinedText()?.let { viewModel?.setKeyword(it) }
                }
            }
            is SearchLinkViewHolder -> {
                // Position 0 is a link row only when there is no scraped news, so the icon appears
                // only on the first word in that layout.
                holder.getIconView().isGone = position != 0

                // While scraped news is set it occupies the first row, so link items shift by one.
                val index = if (isSearchLinkNull()) position else position - 1
                val item = items.getOrNull(index) ?: return

                holder.bind(item.word) {
                    // Sends the item index rather than the adapter position, because getTextAt and
                    // the bottom sheet look items up by index.
                    viewModel?.setPosition(index)
                }
                // Only the last row gets the larger right margin, which leaves end spacing after
                // the final item.
                val margin = if (position == itemCount - 1) marginLarge else marginSmall
                holder.setRightMargin(margin)
            }
            is SuggestViewHolder -> {
                holder.setReadNewsClick {
                    val searchLink = getSearchLink()
                    searchLink?.combinedText()?.let { viewModel?.setKeyword(it) }
                }

                // Bold the text after the first line break.
                val spannable = SpannableString(holder.readNewsView.text)
                val boldStyle = StyleSpan(Typeface.BOLD)
                // If the text has no line break, indexOfFirst returns -1, so startIndex becomes 0
                // and the whole text is bolded.
                val startIndex = spannable.toString().indexOfFirst { it.toString() == "\n" } + 1
                spannable.setSpan(boldStyle, startIndex, spannable.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                holder.readNewsView.text = spannable

                holder.setWidgetSuggestClick {
                    viewModel?.triggerReadNews()
                }
            }
        }
    }

    /**
     * Looks up by item index rather than adapter row, so the scraped-news offset must already be
     * removed. An index out of range gives null.
     */
    fun getTextAt(position: Int): String? {
        return items.getOrNull(position)?.word
    }

    /**
     * Does not notify the RecyclerView, so the displayed rows change only on the next notify call.
     */
    fun reset() {
        setSearchLink(null)
        items.clear()
    }
}
