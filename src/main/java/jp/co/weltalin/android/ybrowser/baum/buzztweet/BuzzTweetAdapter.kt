/*
 * Shows a ranked list of buzz words in a RecyclerView. Each row has a rank icon, a rank-change
 * drawable, an optional subtitle of child words and a thumbnail. The fragment passes in the word
 * list and the already clicked words through updateItems. onBindViewHolder then picks a dimmer
 * text color for clicked words before bind fills the row. A row click records search history, logs
 * the click, marks the word as clicked once and opens the search sheet on the hosting BaumActivity
 * with all current words. notifyWordClicked lets an outside click event repaint just the matching
 * row.
 */
package jp.co.weltalin.android.ybrowser.baum.buzztweet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel
import jp.co.weltalin.android.ybrowser.baum.BaumImageLoader
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.SearchBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetWord
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory
import jp.co.weltalin.android.ybrowser.ult.BaumUltLogger

class BuzzTweetAdapter(
    val context: Context,
    val logger: BaumUltLogger?,
) : RecyclerView.Adapter<BuzzTweetAdapter.ItemViewHolder>() {
    /**
     * Replaced as a whole by updateItems; an item's index here is also the rank position that is
     * shown and logged.
     */
    private var buzzWords: List<BuzzTweetWord> = ArrayList()
    /**
     * Holds whichever list updateItems was given, so it can be the same instance the caller keeps,
     * and additions made on either side are seen by both.
     */
    private var clickedWords: ArrayList<String> = ArrayList()

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val wordText: TextView = view.findViewById(R.id.text_content)
        private val subtitleText: TextView = view.findViewById(R.id.text_content_subtitle)
        private val rankImage: ImageView = view.findViewById(R.id.image_rank)
        private val thumbnailImage: ImageView = view.findViewById(R.id.image_rank_thumbnail)

        fun bind(position: Int, wordTextColor: Int) {
            val buzzWordItem = buzzWords[position]
            val buzzWord = buzzWordItem.buzzWord
            wordText.apply {
                text = buzzWord
                setTextColor(ContextCompat.getColor(this@BuzzTweetAdapter.context, wordTextColor))
                val drawable = buzzWordItem.rankDiffDrawableId
                // A null rank-change drawable becomes 0, which also clears an end drawable left
                // over on a reused row.
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawable ?: 0, 0)
            }
            val childBuzzWordsText = buzzWordItem.childBuzzWordsString
            // Rows are recycled, so a GONE set here for an empty subtitle has to be undone for a
            // later word that has one; the second isNotEmpty check below does that.
            if (childBuzzWordsText.isNotEmpty()) {
                subtitleText.text = childBuzzWordsText
            } else {
                subtitleText.visibility = View.GONE
            }
            rankImage.setImageResource(BaumActivityViewModel.getRankIconResId(position))

            BaumImageLoader.loadImage(
                thumbnailImage,
                buzzWordItem.mediaUrl.orEmpty()
            )

            if (childBuzzWordsText.isNotEmpty()) {
                subtitleText.visibility = View.VISIBLE
            }

            itemView.setOnClickListener {
                SearchHistory.addWord(context, buzzWord)

                // Both log calls use the same zero-based position, so the third row logs 2.
                logger?.logRankingItemClick(BaumActivityViewModel.RankType.BUZZ, position)
                logger?.logBuzzBoost(position, buzzWordItem.rankDiffDrawableId)

                // Only the first click on a word records it and dims the text right away, without
                // waiting for a rebind.
                if (!isWordClicked(buzzWord)) {
                    (itemView.context as? BaumActivity)?.recordClickedWord(buzzWord)
                    clickedWords.add(buzzWord)
                    wordText.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_n))
                }

                (itemView.context as? BaumActivity)?.showSearchSheet(
                    searchWord = buzzWord,
                    from = SearchBottomSheetDialogFragment.From.BAUM_BUZZ,
                    buzzWords = buzzWords.map { it.buzzWord }.toTypedArray()
                )
            }
        }
    }

    fun updateItems(words: List<BuzzTweetWord>?, clickedItems: ArrayList<String>) {
        // A null or empty list is ignored, so the rows already shown stay in place.
        if (words.isNullOrEmpty()) {
            return
        }

        buzzWords = words
        clickedWords = clickedItems

        notifyItemRangeChanged(0, words.size)
    }

    fun notifyWordClicked(word: String) {
        clickedWords.add(word)
        // Only the first row whose word matches is refreshed; because forEachIndexed is inline,
        // the return leaves notifyWordClicked itself.
        buzzWords.forEachIndexed { i, w ->
            if (w.buzzWord == word) {
                notifyItemChanged(i)
                return
            }
        }
    }

    fun isWordClicked(word: String) = clickedWords.contains(word)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_buzz_tweet, parent, false)
        return ItemViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // For example, if clickedWords holds the word at this position, the row gets
        // secondary_text_n; otherwise it gets primary_text_n.
        val wordTextColor = if (isWordClicked(buzzWords[position].buzzWord)) {
            R.color.secondary_text_n
        } else {
            R.color.primary_text_n
        }
        holder.bind(position, wordTextColor)
    }

    override fun getItemCount(): Int = buzzWords.size
}
