/*
 * Fills two ranked cards in a supplied layout with buzz words fetched through BuzzTweetApi, or
 * shows an error text instead. fetchBuzzWords hides the layout and starts the request. When the
 * callback arrives, the binding or error display runs as a Completable on the main thread, and a
 * failure in that step also ends in the error view. Each subscription is added to one
 * CompositeDisposable that dispose() disposes. Tapping a card passes its zero-based rank and its
 * word to onItemClicked.
 */
package jp.co.weltalin.android.ybrowser.cache

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.reactivex.Completable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetApi
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetWord

class CacheCleanBuzzWordAdapter(private val context: Context,
                                private val layoutBuzzWord: View,
                                private val onItemClicked: (Int, BuzzTweetWord) -> Unit) {

    /** 1位を表示するカード */
    private val cardFirst: View = layoutBuzzWord.findViewById(R.id.card_view_buzz_word_1)
    /** 2位を表示するカード */
    private val cardSecond: View = layoutBuzzWord.findViewById(R.id.card_view_buzz_word_2)
    /** エラーを表示する */
    private val textError: TextView = layoutBuzzWord.findViewById(R.id.text_buzz_word_error)

    /**
     * Once disposed, a CompositeDisposable disposes anything added later, so fetches after
     * dispose() never update the views.
     */
    private val disposables = CompositeDisposable()

    fun fetchBuzzWords() {
        // The layout stays invisible while loading and becomes visible only in bindBuzzWords or
        // showError.
        layoutBuzzWord.visibility = View.INVISIBLE
        BuzzTweetApi(context).fetchWords(BuzzTweetApi.From.CACHE_CLEAN_DIALOG) { buzzWords ->
            Completable.fromAction({
                if (buzzWords.isEmpty()) {
                    showError()
                } else {
                    bindBuzzWords(buzzWords.toList())
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {
                    // Any exception thrown while binding is swallowed here and replaced by the
                    // error view.
                    showError()
                })
                .addTo(disposables)
        }
    }

    private fun bindBuzzWords(buzzwords: List<BuzzTweetWord>) {
        cardFirst.background = ContextCompat.getDrawable(context, R.drawable.bg_buzz_word_first)
        cardSecond.background = ContextCompat.getDrawable(context, R.drawable.bg_buzz_word_second)
        // The fade animations are attached to the cards and play when the cards are next drawn.
        cardFirst.animation = AnimationUtils.loadAnimation(context, R.anim.fade_buzz_first)
        cardSecond.animation = AnimationUtils.loadAnimation(context, R.anim.fade_buzz_second)

        layoutBuzzWord.visibility = View.VISIBLE
        var index = 0
        // バズワードを取得できたらカードに設定する
        val views = arrayOf(cardFirst, cardSecond)
        views.forEach { card ->
            val buzzWord = buzzwords.getOrNull(index++) ?: return@forEach
            // Position is the zero-based rank: 0 gets the first-place icon, anything else the
            // second-place icon.
            val position = index - 1
            card.findViewById<ImageView>(R.id.image_buzz_word_rank).setImageResource(
                if (position == 0) R.drawable.ic_cache_clean_buzz_first else R.drawable.ic_cache_clean_buzz_second)

            val textBuzzWord = card.findViewById<TextView>(R.id.text_buzz_word_title)
            textBuzzWord.text = buzzWord.buzzWord
            // If there is no rank-change icon, the title's existing compound drawables are left
            // unchanged.
            buzzWord.rankDiffDrawableId?.let {
                textBuzzWord.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, it, 0)
            }

            val textRelations = card.findViewById<TextView>(R.id.optimize_buzz_word_relations)
            textRelations.text = buzzWord.childBuzzWordsString
            // A blank related-words string collapses the line so it takes no space.
            textRelations.visibility = if (buzzWord.childBuzzWordsString.isNotBlank())
                View.VISIBLE else View.GONE

            val buzzWordLayout = card.findViewById<View>(R.id.layout_buzz_word)
            buzzWordLayout.setOnClickListener {
                onItemClicked.invoke(position, buzzWord)
            }
            buzzWordLayout.requestLayout()

            val image = card.findViewById<ImageView>(R.id.image_buzz_word_thumbnail)
            loadThumbnail(image, buzzWord)
        }
    }

    private fun loadThumbnail(view: ImageView, buzzWord: BuzzTweetWord) {
        // A null or empty URL gets the placeholder icon directly, and a Glide load failure falls
        // back to the same icon.
        if (buzzWord.mediaUrl.isNullOrEmpty()) {
            view.setImageResource(R.drawable.ic_notification_topic_top)
        } else {
            Glide.with(view.context)
                    .load(buzzWord.mediaUrl)
                    .error(R.drawable.ic_notification_topic_top)
                    .apply(RequestOptions.centerCropTransform())
                    .into(view)
        }
    }

    /**
     * The error view makes the layout visible but removes both cards, so only the message shows.
     */
    private fun showError() {
        layoutBuzzWord.visibility = View.VISIBLE
        textError.visibility = View.VISIBLE
        cardFirst.visibility = View.GONE
        cardSecond.visibility = View.GONE
    }

    /**
     * Pending main-thread actions for fetches already in flight are cancelled.
     */
    fun dispose() {
        disposables.dispose()
    }
}
