/*
 * Binds the ranked words to rows, each with a rank icon chosen by its position. Already clicked
 * words are drawn in secondary_text_n and the others in primary_text_n. A tap adds the word to
 * search history and logs the position. On the word's first tap it is also recorded with the
 * activity and greyed at once. Then the search sheet opens with the tapped word and the whole
 * list. updateItems must supply data before any rows appear, because the adapter starts empty.
 */
package jp.co.weltalin.android.ybrowser.baum.burstwords

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.SearchBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.search.burst.BurstWord
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory
import jp.co.weltalin.android.ybrowser.ult.BaumUltLogger

class RankAdapter(
    private val context: Context,
    private val logger: BaumUltLogger?
) :
    RecyclerView.Adapter<RankAdapter.ItemViewHolder>() {

    private var items: List<BurstWord> = ArrayList()

    /**
     * updateItems swaps in the caller's list object by reference, so additions made here also show
     * in that caller's list.
     */
    private var clickedWords: ArrayList<String> = ArrayList()

    fun updateItems(items: List<BurstWord>?, clickedItems: ArrayList<String>) {
        // Null or empty input is ignored, keeping the previous items and clicked list.
        if (items.isNullOrEmpty()) {
            return
        }
        this.items = items
        this.clickedWords = clickedItems
        notifyItemRangeChanged(0, items.size)
    }

    /**
     * Only the first row whose word matches is redrawn, then the loop exits; a word not in the
     * list is stored but redraws nothing.
     */
    fun markWordClicked(word: String) {
        clickedWords.add(word)
        items.forEachIndexed { index, rankWord ->
            if (rankWord.word == word) {
                notifyItemChanged(index)
                return
            }
        }
    }

    inner class ItemViewHolder constructor(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        private val textContent: TextView = view.findViewById(R.id.text_content)
        private val rankImage: ImageView = view.findViewById(R.id.image_rank)

        fun bind(position: Int, @ColorRes color: Int) {
            val rankWord = items[position]
            val textValue = rankWord.word
            textContent.text = rankWord.word
            textContent.setTextColor(ContextCompat.getColor(context, color))
            // The icon depends only on the row's position; for example, position 0 always gets the
            // first rank's icon.
            rankImage.setImageResource(BaumActivityViewModel.getRankIconResId(position))

            // The listener is replaced on every bind and captures the position and word of that
            // bind.
            itemView.setOnClickListener {
                onItemClick(rankWord, position, textValue, this, it)
            }
        }

        private fun onItemClick(
            rankword: BurstWord,
            position: Int,
            textValue: String,
            holder: ItemViewHolder,
            view: View
        ) {
            SearchHistory.addWord(context, rankword.word)
            // ログ送信
            logger?.logRankingItemClick(BaumActivityViewModel.RankType.TREND, position)

            // Only the first tap on a word records it and recolours the row directly, without
            // waiting for a rebind; later taps skip to history, logging and the sheet.
            if (!isWordClicked(textValue)) {
                (holder.itemView.context as? BaumActivity)?.apply {
                    recordClickedWord(textValue)
                }
                clickedWords.add(textValue)
                holder.textContent.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.secondary_text_n
                    )
                )
            }
            (holder.itemView.context as? BaumActivity)?.apply {
                // The sheet gets the tapped word plus every ranked word in list order, tagged as
                // coming from the burst ranking.
                showSearchSheet(
                    rankword.word,
                    SearchBottomSheetDialogFragment.From.BAUM_BURST,
                    items.map { it.word }.toTypedArray()
                )
            }
        }
    }

    /**
     * Linear equality scan over the clicked list; an empty list returns false at once.
     */
    fun isWordClicked(word: String): Boolean {
        if (clickedWords.isEmpty()) {
            return false
        }
        clickedWords.forEach {
            if (word == it) {
                return true
            }
        }
        return false
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_burst_words,
                parent, false
            )
        return ItemViewHolder(
            view
        )
    }

    /**
     * The row's colour is decided at bind time, so a word added to clickedWords changes colour
     * only when its row is rebound or recoloured on click.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(
            position,
            if (isWordClicked(item.word)) R.color.secondary_text_n else R.color.primary_text_n
        )
    }
}
