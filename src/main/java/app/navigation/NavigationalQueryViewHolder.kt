/*
 * bind fills one recycled row from the item's SiteDisplayParameter. It sets the texts, shows one
 * of two icon views and binds the tap, long-tap and divider state to this item and position. Items
 * with another kind of display parameter leave the row's views and listeners as they are.
 */
package app.navigation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.suggestion.SiteDisplayParameter
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestItem
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestionBinder

/**
 * A suggested site for the typed query (a navigational query): its name, address and icon. A tap
 * or long tap hands the item on; site rows have no "add to the box" arrow.
 */
class NavigationalQueryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SuggestionBinder {
    /**
     * Looked up once for each holder and reused on every bind.
     */
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val urlView: TextView = itemView.findViewById(R.id.url)
    private val dividerView: View = itemView.findViewById(R.id.divider)
    private val resourceIconView: ImageView = itemView.findViewById(R.id.suggest_web_page_resource_icon)
    private val faviconView: ImageView = itemView.findViewById(R.id.suggest_web_page_favicon)

    override fun bind(
        suggestItem: SuggestItem,
        position: Int,
        onAddClick: (String) -> Unit,
        onItemClick: (SuggestItem, Int) -> Unit,
        onItemLongClick: (SuggestItem, Int) -> Unit,
        wordSupplier: () -> String,
        hideDivider: Boolean
    ) {
        // A parameter of any other type ends bind here, before any view or listener is touched.
        val param = suggestItem.payload.displayParameter as? SiteDisplayParameter ?: return
        titleView.text = param.word
        urlView.text = param.url
        // Exactly one icon view ends up visible: the page's favicon bitmap when there is one,
        // otherwise the bundled resource icon.
        if (param.favicon != null) {
            faviconView.visibility = View.VISIBLE
            faviconView.setImageBitmap(param.favicon)
            resourceIconView.visibility = View.GONE
        } else {
            resourceIconView.visibility = View.VISIBLE
            resourceIconView.setImageResource(param.icon)
            faviconView.visibility = View.GONE
        }
        // The listeners are set again on each bind, so they capture this item and position rather
        // than those of the row's earlier item.
        itemView.setOnClickListener { onItemClick(suggestItem, position) }
        itemView.setOnLongClickListener {
            onItemLongClick(suggestItem, position)
            // Returning true consumes the long press, so no click follows it.
            true
        }
        // INVISIBLE keeps the divider's space, so rows with and without a divider stay the same
        // height.
        dividerView.visibility = if (hideDivider) View.INVISIBLE else View.VISIBLE
    }
}
