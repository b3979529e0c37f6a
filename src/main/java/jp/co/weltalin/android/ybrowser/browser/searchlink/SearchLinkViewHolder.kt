/*
 * Holds one search-link row. bind sets the word and the tap action, the icon view is handed out
 * for the caller to set up, and the row's right margin can be changed per position.
 */
package jp.co.weltalin.android.ybrowser.browser.searchlink

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

class SearchLinkViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val wordView = view.findViewById<TextView>(R.id.word)
    private val iconView = view.findViewById<ImageView>(R.id.image_search_link_icon)

    fun getIconView() = iconView

    fun setRightMargin(rightMargin: Int) {
        // Applies only when the row's params are MarginLayoutParams and silently does nothing
        // otherwise; it does not request a new layout itself.
        val layoutParams = itemView.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.run {
            this.rightMargin = rightMargin
        }
    }

    fun bind(query: String, onClick: () -> Unit) {
        wordView.text = query
        // Replacing the listener on every bind keeps a recycled row from firing the previous
        // item's action.
        itemView.setOnClickListener { onClick.invoke() }
    }
}
