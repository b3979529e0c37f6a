/*
 * Lists related search words for a person result, showing each word with the leading name part in
 * bold. create keeps at most 10 suggestions and wraps the caller's lambda in a
 * RelationalWordClickListener. On bind, a word with a URL reports that URL and its position when
 * tapped.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedQuery

/**
 * 人物キャラ結果の関連ワードリストアダプタ
 */
class PersonRelationalWordAdapter(
    private val name: String,
    private val suggests: List<RelatedQuery>,
    private val listener: PersonRelationalWordViewHolder.RelationalWordClickListener
) : RecyclerView.Adapter<PersonRelationalWordAdapter.PersonRelationalWordViewHolder>() {
    class PersonRelationalWordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textWord: TextView = view.findViewById(R.id.text_relational_word)

        /**
         * Implemented by create; receives the suggestion URL and adapter position.
         */
        interface RelationalWordClickListener {
            fun onClick(url: String, position: Int)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonRelationalWordViewHolder =
        PersonRelationalWordViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_person_result_relational_words, parent, false)
        )

    override fun getItemCount(): Int = suggests.size

    override fun onBindViewHolder(holder: PersonRelationalWordViewHolder, position: Int) {
        val suggest = suggests[position]
        holder.textWord.let {
            // A null query is shown as an empty string.
            val text = suggest.query ?: ""
            // 先頭の名前部分を太字にし、失敗した場合はそのまま表示する
            try {
                val boldStyleText = SpannableStringBuilder(text)
                // The bold span covers the first name.length characters. With name "ABC" and query
                // "ABC profile", characters 0 to 3 become bold. If the query is shorter than the
                // name, setSpan throws, and the catch shows the text without styling.
                boldStyleText.setSpan(StyleSpan(Typeface.BOLD), 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.text = boldStyleText
            } catch (e : Exception) {
                it.text = text
            }
            // Clears any listener left over from the item this recycled holder showed before, so a
            // suggestion without a URL does not report the old one.
            it.setOnClickListener(null)
            suggest.url?.let { url ->
                it.setOnClickListener { listener.onClick(url, position) }
            }
        }
    }

    companion object {
        /**
         * Maximum number of suggestions create passes to the adapter; any extra ones are dropped
         * by take.
         */
        const val DISPLAY_SIZE_RELATIONAL_WORDS = 10

        /**
         * 表示するListとクリックリスナーを生成し返す
         */
        fun create(
            name: String,
            suggests: List<RelatedQuery>,
            callback: (String, Int) -> Unit
        ): PersonRelationalWordAdapter {

            val listener = object: PersonRelationalWordViewHolder.RelationalWordClickListener {
                override fun onClick(url: String, position: Int) {
                   callback(url, position)
                }
            }

            return PersonRelationalWordAdapter(name, suggests.take(DISPLAY_SIZE_RELATIONAL_WORDS), listener)
        }
    }
}
