/*
 * RecyclerView adapter that shows burst words as text rows and forwards taps to the two callbacks
 * passed in. setWords replaces the internal list, onCreateViewHolder inflates a row, and
 * onBindViewHolder sets the row's text and reattaches both listeners. Callbacks receive the text
 * the row is currently showing, not the BurstWord object, together with a rank based on the row's
 * position.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

internal class BurstWordAdapter(context: Context,
    private val onItemClick: (searchWord: String, rank: Int) -> Unit,
    private val onItemLongClick: (searchWord: String, rank: Int) -> Unit) : RecyclerView.Adapter<BurstWordAdapter.BurstWordViewHolder>(),
    BurstAdapterMarker {

    private val inflater = LayoutInflater.from(context)
    /**
     * MAX_DISPLAY_COUNT is only an initial capacity; setWords can store more items than this.
     */
    private val words = ArrayList<BurstWord>(BurstWords.MAX_DISPLAY_COUNT)

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    override fun getItemCount(): Int {
        return words.size
    }

    override fun onBindViewHolder(holder: BurstWordViewHolder, position: Int) {
        val word = words[position]
        holder.setText(word.word)
        // Listeners are set on every bind, replacing the ones left from the holder's previous
        // item.
        holder.bindClick(onItemClick)
        holder.bindLongClick(onItemLongClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BurstWordViewHolder {
        val itemView = inflater.inflate(R.layout.item_hot_search_word, parent, false)
        return BurstWordViewHolder(itemView)
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    /**
     * Copies the elements, so later changes to the caller's list don't reach the adapter.
     */
    fun setWords(words: List<BurstWord>) {
        this.words.clear()
        this.words.addAll(words)
    }

    inner class BurstWordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.requestLayout()
        }

        private val textView = itemView.findViewById<TextView>(R.id.text_hot_search_word)

        /**
         * Read when the tap happens, so the callback gets whatever the TextView shows at that
         * moment.
         */
        private val text: String
            get() = textView.text.toString()

        fun setText(text: String) {
            textView.text = text
        }

        fun bindClick(onItemClick: (searchWord: String, rank: Int) -> Unit) {
            itemView.setOnClickListener {
                // The rank here is the zero-based adapterPosition, or RecyclerView.NO_POSITION
                // (-1) if the holder is no longer bound.
                onItemClick.invoke(text, adapterPosition)
            }
        }

        fun bindLongClick(onItemLongClick: (searchWord: String, rank: Int) -> Unit) {
            itemView.setOnLongClickListener {
                // The rank here is one-based, so the first row reports 1; returning true consumes
                // the long press.
                onItemLongClick.invoke(text, adapterPosition + 1)
                true
            }
        }
    }

}
