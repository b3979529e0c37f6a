/*
 * Holds one recent-tab row for a RecyclerView and exposes the row's favicon ImageView through
 * getFavicon, which the favicon callback uses.
 */
package jp.co.weltalin.android.ybrowser.history

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class RecentTabHistoryViewHolder protected constructor(itemView: View): RecyclerView.ViewHolder(itemView)
{
    fun getFavicon(): ImageView
    {
        TODO()
    }
}
