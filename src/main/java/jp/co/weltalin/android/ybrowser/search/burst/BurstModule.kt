/*
 * Shows a horizontal list of trending words, with a title, for the current search vertical.
 * bindSubject starts every fetch with one subject that the fetchers can signal. showVertical then
 * sends the chosen fetcher's words to applyWords, which fills the adapter and, on the main looper,
 * either hides the area or sets its time label and visibility. Visibility is shown only when the
 * adapter holds words and VisibilityController allows it.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search.VisibilityController
import jp.co.weltalin.android.ybrowser.search.vertical_tab.SearchVertical

/**
 * バーストワードを表示するモジュールクラス
 * @param burstArea バーストの入っているView
 *
 */
class BurstModule(
    private val burstArea: View,
    onClick: (String, Int) -> Unit,
    onLongClick: (String, Int) -> Unit,
    private val onShowCallback: () -> Unit
) {

    private val context = burstArea.context
    private val tweetBuzzFetcher = TweetBuzzFetcher(context.applicationContext)
    private val imageFetcher = QueryRankFetcher(
        context.applicationContext,
        QueryRankApi.BurstType.IMAGE
    )
    private val videoFetcher = QueryRankFetcher(
        context.applicationContext,
        QueryRankApi.BurstType.VIDEO
    )
    private val adapter = BurstWordAdapter(context, onClick, onLongClick)
    private val titleView = burstArea.findViewById<TextView>(R.id.burst_module_title)
    private val updatedTimeView = burstArea.findViewById<TextView>(R.id.burst_updated_time)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val words = ArrayList<BurstWord>(5)
    private val recyclerView = burstArea.findViewById<RecyclerView>(R.id.burst_list)
    private val disposables = CompositeDisposable()
    /**
     * True until the first updateVisibility call that finds the area not visible. That call runs
     * onShowCallback and clears the flag, so the callback fires at most once per module.
     */
    private var pendingShow = true
    private val settings = AppPreferences(context)
    private val visibilityController = VisibilityController {
        settings.isSearchSuggestionBurstWordsEnabled
    }

    init {
        attachAdapter(adapter)
    }

    fun hideThenReset() {
        hide()
        // After 500 ms the list gets a fresh layout manager and visibility is worked out again, so
        // the area returns only if the adapter has words.
        mainHandler.postDelayed({
            initLayoutManager()
            updateVisibility()
        }, 500)
    }

    fun showVertical(vertical: SearchVertical) {
        when (vertical) {
            SearchVertical.REALTIME -> {
                tweetBuzzFetcher.withResult(::applyWords)
                titleView.setText(R.string.title_realtime_burst)
            }
            SearchVertical.WEB -> {
                webFetcher.withBurstWords(::applyWords)
                titleView.setText(R.string.title_web_burst)
            }
            SearchVertical.IMAGE -> {
                // deliverWords passes the last successful ranking at once, or the empty set if no
                // fetch has succeeded yet.
                imageFetcher.deliverWords(::applyWords)
                titleView.setText(R.string.title_image_burst)
            }
            SearchVertical.VIDEO -> {
                videoFetcher.deliverWords(::applyWords)
                titleView.setText(R.string.title_video_burst)
            }
            else -> {
                // Other verticals clear the list, which makes applyWords hide the area, and the
                // title keeps its previous text.
                applyWords(BurstWords.EMPTY)
            }
        }
    }

    fun updateVisibility() {
        // This runs before the empty check, so onShowCallback can fire even when no words are
        // loaded.
        if (burstArea.visibility != View.VISIBLE && pendingShow) {
            onShowCallback.invoke()
            pendingShow = false
        }

        if (adapter.isEmpty()) return

        burstArea.visibility = visibilityController.resolveVisibility(burstArea.visibility)
    }

    private fun applyWords(aWords: BurstWords) {
        words.clear()
        adapter.setWords(aWords.getTopWords())
        initLayoutManager()
        // An empty set hides the area. Otherwise the posted block sets the time and shows the list
        // only if getTopWords left the adapter non-empty.
        if (aWords.burstWords.isEmpty()) {
            mainHandler.post {
                hide()
            }
        } else {
            words.addAll(aWords.burstWords)
            mainHandler.post {
                updatedTimeView.text = aWords.lastUpdated
                if (!adapter.isEmpty()) {
                    updateVisibility()
                    adapter.notifyDataSetChanged()
                } else {
                    hide()
                }
            }
        }
    }

    private fun initLayoutManager() {
        // A new manager each time puts the list back at its first item.
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
    }

    private fun attachAdapter(adapter: BurstAdapterMarker) {
        // A marker that is not also a RecyclerView.Adapter leaves the list without an adapter.
        if (adapter is RecyclerView.Adapter<*>) {
            recyclerView.adapter = adapter
        }
    }

    fun hide() {
        burstArea.visibility = View.GONE
    }

    fun bindSubject(subject: PublishSubject<Unit>) {
        tweetBuzzFetcher.fetchAsync(subject)
        webFetcher.loadBurstWords(context, subject)
        imageFetcher.fetchAndNotify(subject)
        videoFetcher.fetchAndNotify(subject)
    }

    fun dispose() {
        disposables.dispose()
    }

    companion object {
        /**
         * Kept in the companion object, so all BurstModule instances share one BurstWordLoader.
         */
        private val webFetcher =
            BurstWordLoader()
    }
}
