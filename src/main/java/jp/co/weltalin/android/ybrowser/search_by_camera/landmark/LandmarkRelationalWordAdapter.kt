/*
 * Shows at most four related search queries for a landmark, each as a text row whose first
 * characters are bolded. The bolded span is as long as the landmark name. create trims the list,
 * and getItemCount reports the trimmed size. onBindViewHolder styles the text and attaches a click
 * listener that passes the query's URL and position to the callback. When the query has no URL, it
 * clears the listener instead.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.landmark

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedQuery

/**
 * The constructor is private, so instances come only from create, which caps the list at
 * DISPLAY_SIZE.
 */
internal class LandmarkRelationalWordAdapter private constructor(
    private val name: String,
    private val suggests: List<RelatedQuery>,
    private val callback: (String, Int) -> Unit
) : RecyclerView.Adapter<LandmarkRelationalWordAdapter.LandmarkRelationalWordViewHolder>() {

    companion object {
        // 画面に表示する件数
        const val DISPLAY_SIZE = 4

        fun create(
            name: String,
            suggests: List<RelatedQuery>,
            callback: (String, Int) -> Unit
        ) = LandmarkRelationalWordAdapter(name, suggests.take(DISPLAY_SIZE), callback)
    }

    class LandmarkRelationalWordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textWord: TextView = view.findViewById(R.id.text_landmark_relation_words)
    }

    override fun onBindViewHolder(
        holder: LandmarkRelationalWordViewHolder,
        position: Int
    ) {
        // Skips binding when the position is beyond the list.
        val relatedQuery = suggests.getOrNull(position) ?: return
        val textWord = holder.textWord
        // A null query is shown as empty text.
        val queryText = relatedQuery.query ?: ""
        textWord.apply {
            // setSpan throws IndexOutOfBoundsException when name is longer than the query. For
            // example, an 11-character name over a 5-character query fails, and the catch shows
            // the unstyled text.
            try {
                // Bolds characters 0 through name.length regardless of content, so the bold only
                // lines up with the name when the query begins with it.
                val spannableText = SpannableStringBuilder(queryText).apply {
                    // 検索ワードを太文字にする
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        name.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                this.text = spannableText
            } catch (e: Exception) {
                this.text = queryText
            }
        }
        val url = relatedQuery.url
        // The listener is cleared when there is no URL, so a recycled row does not keep an earlier
        // row's URL.
        if (url != null) {
            textWord.setOnClickListener {
                callback(url, position)
            }
        } else {
            textWord.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LandmarkRelationalWordViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_landmark_result_relation_words, parent, false)
        return LandmarkRelationalWordViewHolder(view)
    }

    override fun getItemCount(): Int {
        return suggests.size
    }
}
