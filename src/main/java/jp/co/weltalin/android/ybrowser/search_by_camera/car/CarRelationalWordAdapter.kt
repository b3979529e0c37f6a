/*
 * Shows at most DISPLAY_SIZE related queries as text rows. The leading characters of each row are
 * bolded, up to the length of the model name. Tapping a row reports its url and position.
 * Instances come only from create, which trims the list and wraps the caller's lambda in the
 * listener interface. The list is fixed for the adapter's life, with no diffing.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.car

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedQuery

class CarRelationalWordAdapter private constructor(
    private val model: String,
    private val suggests: List<RelatedQuery>,
    private val listener: CarRelationalWordAdapter.CarRelationalWordViewHolder.CarRelationalWordListener
) : RecyclerView.Adapter<CarRelationalWordAdapter.CarRelationalWordViewHolder>() {

    companion object {
        const val DISPLAY_SIZE = 6
        fun create(
            name: String,
            suggests: List<RelatedQuery>,
            callback: (String, Int) -> Unit
        ): CarRelationalWordAdapter {
            // take caps the rows: ten suggestions give six rows, three give three, and an empty
            // list gives none.
            return CarRelationalWordAdapter(
                name,
                suggests.take(DISPLAY_SIZE),
                object : CarRelationalWordViewHolder.CarRelationalWordListener {
                    override fun onClick(url: String, position: Int) {
                        callback.invoke(url, position)
                    }
                })
        }
    }

    class CarRelationalWordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textWord: TextView = view.findViewById(R.id.text_relational_word)

        interface CarRelationalWordListener {
            fun onClick(url: String, position: Int)
        }
    }

    override fun onBindViewHolder(holder: CarRelationalWordViewHolder, position: Int) {
        val suggest = suggests[position]
        val textWord = holder.textWord
        val wordName = suggest.query
        // A null query becomes empty text, so the row still binds.
        val sp = SpannableString.valueOf(wordName ?: "")
        // The word may be shorter than the model name, so a failed span is ignored
        try {
            // Bolding is by length, not by matching text: with model "Prius" (5 characters), query
            // "Prius price" gets its first five characters bold.
            sp.setSpan(StyleSpan(Typeface.BOLD), 0, model.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } catch (e: Throwable) {
        }
        textWord.text = sp
        // Cleared first because a recycled row may hold the previous item's listener. A suggestion
        // without a url must end up not clickable.
        textWord.setOnClickListener(null)
        suggest.url?.let { url ->
            textWord.setOnClickListener {
                listener.onClick(url, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarRelationalWordViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_car_result_relation_word, parent, false)
        return CarRelationalWordViewHolder(view)
    }

    /**
     * Counts the trimmed list, so it never exceeds DISPLAY_SIZE.
     */
    override fun getItemCount(): Int = suggests.size
}
