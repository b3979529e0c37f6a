/*
 * Shows a ranked list of buzz words in a RecyclerView and turns a tap on a row into a realtime
 * search. setItems swaps in a new list and notifies the adapter, and each bound holder then reads
 * its row from the shared items list by position. A tap records the word in search history, logs
 * the row, builds a search URL and hands it to the blank-page listener. A long tap only logs. A
 * null or empty list never replaces what is shown.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel
import jp.co.weltalin.android.ybrowser.baum.BaumImageLoader
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetWord
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory
import jp.co.weltalin.android.ybrowser.ult.HomeScreenLogger
import jp.co.weltalin.android.ybrowser.util.SearchResultUrlBuilder

class BuzzWordAdapter(
    val context: Context,
    val blankPageListener: BlankPageViewBinder.BlankPageListener,
    val logger: HomeScreenLogger
) : RecyclerView.Adapter<BuzzWordAdapter.BuzzWordViewHolder>() {

    /**
     * Replaced whole by setItems and never edited in place; holders read it by position, so it
     * must match the counts last reported to the adapter.
     */
    private var items: List<BuzzTweetWord> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuzzWordViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_buzz_tweet_for_blank_page, parent, false)
        return BuzzWordViewHolder(v)
    }

    override fun onBindViewHolder(holder: BuzzWordViewHolder, position: Int) {
        holder.bindData(position)
    }

    override fun getItemCount(): Int = items.size

    fun setItems(list: List<BuzzTweetWord>?) {
        // A null or empty list is ignored, so the rows already shown stay as they are.
        if (list.isNullOrEmpty()) {
            return
        }
        val oldCount = items.size
        items = list
        // Positions the old list had are changed and those past its end inserted. For example, 10
        // items after none are inserted at positions 0 to 9.
        notifyItemRangeChanged(0, minOf(oldCount, items.size))
        if (items.size > oldCount) notifyItemRangeInserted(oldCount, items.size - oldCount)
    }

    inner class BuzzWordViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val rootView: View = view
        private val title: TextView = view.findViewById(R.id.text_title)
        private val keywords: TextView = view.findViewById(R.id.text_keywords)
        private val summary: TextView = view.findViewById(R.id.text_summary)
        private val imageRank: ImageView = view.findViewById(R.id.image_rank)
        private val imageThumbnail: ImageView = view.findViewById(R.id.image_thumbnail)

        /**
         * Views are recycled, so each visibility set here must also be reset for the other case;
         * keywords are hidden when empty and shown again only further down.
         */
        fun bindData(position: Int) {
            val tweetWordData = items[position]
            val baseWord = tweetWordData.buzzWord
            title.text = baseWord
            // 順位変動アイコン
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, tweetWordData.rankDiffDrawableId ?: 0, 0)
            // 関連キーワード
            val childWordsString = tweetWordData.childBuzzWordsString
            if (childWordsString.isNotEmpty()) {
                keywords.text = childWordsString
            } else {
                keywords.visibility = View.GONE
            }
            // 要約
            val content = tweetWordData.content
            if (content.isNotEmpty()) {
                summary.text = content
                summary.visibility = View.VISIBLE
            } else {
                summary.visibility = View.GONE
            }
            // 順位
            imageRank.setImageResource(BaumActivityViewModel.getRankIconResId(position))
            BaumImageLoader.loadImage(imageThumbnail, tweetWordData.mediaUrl ?: "", true)
            // 非表示にしていたキーワードを再度表示
            if (childWordsString.isNotEmpty()) {
                keywords.visibility = View.VISIBLE
            }
            // The click listener captures this row's word at bind time, while logging reads
            // adapterPosition when the event fires.
            rootView.setOnClickListener {
                openBuzzWordSearch(baseWord)
            }
            rootView.setOnLongClickListener {
                logger.logBuzzLongTapClick(adapterPosition)
                true
            }
        }

        /**
         * Adds the word to search history, logs the tap, then builds a search URL tagged with a
         * from parameter and flags, and asks the listener to open it.
         */
        private fun openBuzzWordSearch(word: String) {
            SearchHistory.addWord(context, word)
            logger.logBuzzClick(adapterPosition)
            val searchBuilder = SearchResultUrlBuilder(word)
                .addFromParam("ybrowser_and_blank_buzz")
                .addRkfFlag()
                .addRealtimeFlag()
            blankPageListener.openUrl(searchBuilder.buildUrlString())
        }
    }
}
