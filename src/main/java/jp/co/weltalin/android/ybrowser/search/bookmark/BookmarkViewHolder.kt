/*
 * Binds one suggestion row whose content sits in a foreground view that can be moved aside to
 * reveal a delete button. BookmarkAdapter fills the row through setTitle, setUrl, setResourceIcon
 * and the divider methods. bind instead fills it from a SuggestItem carrying a
 * SiteDisplayParameter and bolds the query inside the title and URL. Swipe state lives only in the
 * delete button's visibility, which prepareForSwipe and finishSwipe toggle together with the
 * foreground's right margin.
 */
package jp.co.weltalin.android.ybrowser.search.bookmark

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.suggestion.SiteDisplayParameter
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestItem
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestionBinder
import app.swipe.SwipeViewHolder

class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SwipeViewHolder, SuggestionBinder {
    private val foregroundView: View = itemView.findViewById(R.id.foreground_view)
    private val deleteButton: View = itemView.findViewById(R.id.delete)
    private val deleteButtonWidth: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.item_history_delete_button_width)

    /**
     * Inside initializers, itemView is the constructor parameter (the whole row), not the
     * overriding property below.
     */
    init {
        itemView.requestLayout()
    }

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val urlView: TextView = itemView.findViewById(R.id.url)
    private val dividerView: View = itemView.findViewById(R.id.divider)
    private val resourceIconView: ImageView = itemView.findViewById(R.id.suggest_web_page_resource_icon)
    private val faviconView: ImageView = itemView.findViewById(R.id.suggest_web_page_favicon)

    /**
     * Outside the initializers, itemView in this class means the foreground view, so the listeners
     * set in bind land on the swipeable part rather than on the whole row.
     */
    override val itemView: View
        get() = foregroundView

    override fun prepareForSwipe() {
        deleteButton.visibility = View.VISIBLE
        setRightMargin(deleteButtonWidth)
    }

    override fun finishSwipe() {
        deleteButton.visibility = View.GONE
        setRightMargin(0)
    }

    override val isSwiped: Boolean
        get() = deleteButton.visibility == View.VISIBLE

    override fun bind(
        suggestItem: SuggestItem,
        position: Int,
        onAddClick: (String) -> Unit,
        onItemClick: (SuggestItem, Int) -> Unit,
        onItemLongClick: (SuggestItem, Int) -> Unit,
        wordSupplier: () -> String,
        isEnabled: Boolean
    ) {
        val siteParameter = suggestItem.payload.displayParameter
        // Any other parameter type returns early and leaves the row showing whatever it was last
        // bound with.
        val param = siteParameter as? SiteDisplayParameter ?: return

        val query = wordSupplier.invoke()
        val title = param.word
        val url = param.url
        if (query.isNullOrEmpty()) {
            titleView.text = title
            urlView.text = url
        } else {
            titleView.text = highlightMatch(title, query)
            urlView.text = highlightMatch(url, query)
        }

        // After this branch, exactly one of the favicon view and the resource icon view is
        // visible.
        if (param.favicon != null) {
            faviconView.visibility = View.VISIBLE
            faviconView.setImageBitmap(param.favicon)
            resourceIconView.visibility = View.GONE
        } else {
            setResourceIcon(param.icon)
        }
        itemView.setOnClickListener {
            onItemClick.invoke(suggestItem, position)
        }
        itemView.setOnLongClickListener {
            onItemLongClick.invoke(suggestItem, position)
            true
        }
        // INVISIBLE hides the divider but keeps its layout space, while VISIBLE draws it.
        dividerView.visibility = if (isEnabled) View.INVISIBLE else View.VISIBLE
    }

    private fun highlightMatch(displayText: String, searchWord: String): CharSequence {
        // Matching is case-sensitive and bolds only the first occurrence. For "example.com/news"
        // and "news", indexOf gives 12, so the span covers 12 up to 16.
        return if (displayText.contains(searchWord)) {
            SpannableString(displayText).apply {
                val startIndex = displayText.indexOf(searchWord)
                val boldSpan = StyleSpan(Typeface.BOLD)
                setSpan(boldSpan, startIndex, startIndex + searchWord.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else displayText
    }

    fun hideDivider() {
        if (dividerView.visibility != View.GONE) {
            dividerView.visibility = View.GONE
        }
    }

    /**
     * The favicon view is hidden here so that a recycled row never shows both icons.
     */
    fun setResourceIcon(icon: Int) {
        resourceIconView.visibility = View.VISIBLE
        resourceIconView.setImageResource(icon)
        faviconView.visibility = View.GONE
    }

    /**
     * This listener survives prepareForSwipe and finishSwipe, which only change the button's
     * visibility.
     */
    fun setOnDeleteClickListener(onDelete: View.OnClickListener) {
        deleteButton.setOnClickListener(onDelete)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setUrl(url: String?) {
        urlView.text = url
    }

    fun showDivider() {
        if (dividerView.visibility != View.VISIBLE) {
            dividerView.visibility = View.VISIBLE
        }
    }

    /**
     * The cast fails if the parent's layout params carry no margins. Assigning the params back
     * makes the view lay itself out again with the new margin.
     */
    private fun setRightMargin(m: Int) {
        val params = foregroundView.layoutParams as ViewGroup.MarginLayoutParams
        params.rightMargin = m
        foregroundView.layoutParams = params
    }
}
