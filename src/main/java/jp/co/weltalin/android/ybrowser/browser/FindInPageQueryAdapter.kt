/*
 * Lists earlier find-in-page queries as tappable rows. A tap passes the query and its position
 * back to the find-in-page view and clears the help flag in the app preferences.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

class FindInPageQueryAdapter(
    private val findInPageQueryList: List<String>,
    private val findInPageView: FindInPageView
) : RecyclerView.Adapter<FindInPageQueryAdapter.QueryViewHolder>() {
    
    /**
     * Built once from the find-in-page view's context and shared by all holders.
     */
    private val settings = AppPreferences(findInPageView.context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QueryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_find_in_page_query, parent, false)
        return QueryViewHolder(v)
    }

    override fun onBindViewHolder(holder: QueryViewHolder, position: Int) {
        holder.bindData(position)
    }

    override fun getItemCount(): Int = findInPageQueryList.size

    inner class QueryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val queryText = view.findViewById<TextView>(R.id.text_find_in_page_query)

        fun bindData(position: Int) {
            // An out-of-range position leaves the row unbound instead of throwing.
            val query = findInPageQueryList.getOrNull(position) ?: return
            queryText.text = query
            // The query is set on the view before the help flag is cleared.
            queryText.setOnClickListener { 
                findInPageView.setQuery(query, position)
                settings.clearFindInPageHelp()
            }
        }
    }
}
