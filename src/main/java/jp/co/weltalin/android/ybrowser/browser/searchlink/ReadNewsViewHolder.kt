/*
 * Row holder whose only job is to run a caller-supplied callback when its "read news" view is
 * tapped.
 */
package jp.co.weltalin.android.ybrowser.browser.searchlink

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

class ReadNewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val readNewsView = view.findViewById<View>(R.id.text_read_news)

    fun setClickListener(callback: () -> Unit) {
        // Each call replaces the previous listener, so a recycled holder keeps only the latest
        // callback.
        readNewsView.setOnClickListener { callback.invoke() }
    }
}
