/*
 * Row holder with two tappable texts, the widget suggestion and the read-news link. Each has its
 * own callback setter, and each call replaces that view's earlier listener.
 */
package jp.co.weltalin.android.ybrowser.browser.searchlink

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

class SuggestViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val widgetSuggestView: TextView = view.findViewById(R.id.text_widget_suggest)
    /**
     * Unlike the suggestion view, which is reached through a getter, this view is exposed directly
     * as a public property.
     */
    val readNewsView: TextView = view.findViewById(R.id.text_read_news)

    fun getWidgetSuggestView() = widgetSuggestView

    fun setWidgetSuggestClick(callback: () -> Unit) {
        widgetSuggestView.setOnClickListener { callback.invoke() }
    }

    fun setReadNewsClick(callback: () -> Unit) {
        readNewsView.setOnClickListener { callback.invoke() }
    }
}
