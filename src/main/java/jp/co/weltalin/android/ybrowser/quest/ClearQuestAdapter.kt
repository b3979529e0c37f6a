/*
 * Shows the quests passed in as a vertical list of rows, each with the quest's title and its
 * dialog message read from string resources. bind looks up the item by position in the same list
 * that getItemCount measures, so both use the same size.
 */
package jp.co.weltalin.android.ybrowser.quest

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

class ClearQuestAdapter(
    private val context: Context,
    clearList: List<QuestItem>
) : RecyclerView.Adapter<ClearQuestAdapter.ViewHolder>() {

    private val items: List<QuestItem>

    init {
        items = clearList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(layoutInflater.inflate(R.layout.item_quest_clear, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView = itemView.findViewById(R.id.text_title_clear)
        private val messageView: TextView = itemView.findViewById(R.id.text_msg_clear)

        fun bind(position: Int) {
            // getOrNull means a position past the end leaves the row's old text instead of
            // throwing.
            val item = items.getOrNull(position) ?: return
            // Strings are resolved with the context given to the constructor, not the row view's
            // context.
            titleView.text = context.getString(item.titleRes)
            messageView.text = context.getString(item.dialogMessageRes)
        }
    }
}
