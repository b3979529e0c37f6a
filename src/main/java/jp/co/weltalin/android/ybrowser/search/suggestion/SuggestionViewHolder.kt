/*
 * Fills one recycler row from a query suggestion. bind highlights the typed text within the word,
 * sets the icon and tags, wires the add, click and long-click callbacks, and sets the divider.
 * Items whose payload is not a QuerySuggestion are skipped, so the row keeps whatever an earlier
 * bind gave it.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.suggestion.api.SuggestionHighlighter

class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    SuggestionBinder {
    private val divider: View

    private fun handleAddClick(
        onAddClick: (String) -> Unit,
        queryParameter: QuerySuggestion,
        view: View?
    ) {
        // Hands on the search word, which QuerySuggestion sets equal to the shown word.
        onAddClick(queryParameter.searchParameter.word)
    }

    private fun handleItemClick(
        onItemClick: (SuggestItem, Int) -> Unit,
        suggestItem: SuggestItem,
        position: Int,
        view: View?
    ) {
        onItemClick(suggestItem, position)
    }

    private fun handleItemLongClick(
        onItemLongClick: (SuggestItem, Int) -> Unit,
        suggestItem: SuggestItem,
        position: Int,
        view: View?
    ): Boolean {
        onItemLongClick(suggestItem, position)
        // Returning true consumes the long press, so the plain click listener does not also fire.
        return true
    }

    private fun bindTitle(
        displayParameter: QueryDisplayParameter,
        wordSupplier: () -> String
    ) {
        val imageView = itemView.findViewById<ImageView>(R.id.img_icon)
        val textView = itemView.findViewById<TextView>(R.id.txt_title)
        // Without a title view nothing is set: no text, tags or icon.
        if (textView == null) {
            return
        }
        // Read at bind time, so the highlight follows the text typed when the row is bound.
        val searchWord = wordSupplier()
        val text = displayParameter.word
        val span = SuggestionHighlighter()
            .setQuery(searchWord)
            .setText(text)
            .buildSpannable()
        // Falls back to the plain word when the highlighter yields null or empty text.
        textView.text = if (TextUtils.isEmpty(span)) text else span
        imageView.tag = text
        textView.tag = text
        itemView.tag = text
        imageView.setImageResource(displayParameter.icon)
    }

    override fun bind(
        suggestItem: SuggestItem,
        position: Int,
        onAddClick: (String) -> Unit,
        onItemClick: (SuggestItem, Int) -> Unit,
        onItemLongClick: (SuggestItem, Int) -> Unit,
        wordSupplier: () -> String,
        hideDivider: Boolean
    ) {
        val payload = suggestItem.payload
        // Only query payloads are bound; the !! below cannot fail after this check.
        if (payload as? QuerySuggestion != null) {
            val queryParameter = payload as? QuerySuggestion
            bindTitle(queryParameter!!.displayParameter, wordSupplier)
            itemView.findViewById<View>(R.id.frame_add)
                .setOnClickListener { view: View? -> handleAddClick(onAddClick, queryParameter, view) }
            // The click callbacks get the position captured at bind time.
            itemView.setOnClickListener { view: View? ->
                handleItemClick(
                    onItemClick,
                    suggestItem,
                    position,
                    view
                )
            }
            itemView.setOnLongClickListener { view: View? ->
                handleItemLongClick(
                    onItemLongClick,
                    suggestItem,
                    position,
                    view
                )
            }
            // INVISIBLE keeps the divider's space, so hiding it leaves the row height unchanged.
            divider.visibility = if (hideDivider) View.INVISIBLE else View.VISIBLE
        }
    }

    init {
        divider = itemView.findViewById(R.id.divider)
    }
}
