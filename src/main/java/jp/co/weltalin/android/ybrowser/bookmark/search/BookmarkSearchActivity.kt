/*
 * Filters a chosen source of items as the user types and opens a picked result in
 * YBrowserBrowserMainActivity. onCreate reads the intent action to pick the source
 * (BookmarkSearch, HistorySearch, or a list passed in the intent extras) and wraps it in a
 * SearchAction. Each text change either resets the view or starts a search on an io thread, with
 * results delivered on the main thread. updateViewState then toggles the progress, no-result and
 * result views. compositeDisposable holds the running search, so the next keystroke cancels it,
 * and the companion object builds the intents whose action and extras onCreate reads back.
 */
package jp.co.weltalin.android.ybrowser.bookmark.search

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.BookmarkSearch
import jp.co.weltalin.android.ybrowser.HistorySearch
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ViewHistory
import jp.co.weltalin.android.ybrowser.TitledItem
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterData
import jp.co.weltalin.android.ybrowser.bookmark.GridSpacingItemDecoration
import jp.co.weltalin.android.ybrowser.bookmark.ReadLaterAdapter
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.ult.SearchEntryLog
import jp.co.weltalin.android.ybrowser.util.KeyboardUtils
import kotlinx.coroutines.launch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers

/**
 * The activity is its own TextWatcher; only onTextChanged does work, and it drives every search.
 */
class BookmarkSearchActivity : AppCompatActivity(), TextWatcher {

    private lateinit var editTextSearch: EditText
    private lateinit var viewClear: View
    private lateinit var textNoSearchResult: View
    private lateinit var progressBarSearching: View
    private lateinit var recyclerViewSearchResult: RecyclerView

    private lateinit var ultManager: SearchEntryLog

    /**
     * Assigned in onCreate; for SEARCH_FROM_SCREEN_MEMO the assignment happens inside the
     * lifecycleScope coroutine launched there.
     */
    private lateinit var searchAction: SearchAction
    /**
     * Parsed from the intent action; it selects the layout manager, the search source and which
     * adapter shows results.
     */
    private lateinit var action: SearchAction.Action
    /**
     * Built only for SEARCH_FROM_SCREEN_MEMO and updated in place on each search, whereas the
     * other path makes a new SearchResultAdapter per result.
     */
    private lateinit var screenMemoAdapter: ReadLaterAdapter
    /**
     * Holds at most the current search; clear() cancels it but keeps the container usable, while
     * dispose() in onDestroy ends it for good.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Created on the main thread with no arguments, so it posts to the main looper; used to defer
     * keyboard show and hide calls.
     */
    private val handler = Handler()

    /**
     * Cancels the previous search before starting this one, so after typing "a" then "ab" a late
     * result for "a" can never overwrite the "ab" view. A null or empty list shows
     * NO_SEARCH_RESULT.
     */
    private fun autoSuggestion(keyword: String) {
        compositeDisposable.clear()
        updateViewState(State.SEARCHING)
        when (action) {
            SearchAction.Action.SEARCH_FROM_SCREEN_MEMO -> {
                requestScreenMemoSearch(keyword)
                    .subscribe { list ->
                        if (list.isNullOrEmpty()) {
                            updateViewState(State.NO_SEARCH_RESULT)
                            return@subscribe
                        }
                        updateViewState(State.DISPLAY_RESULT)
                        // The screen memo adapter keeps its instance and is given the keyword and
                        // the new list.
                        screenMemoAdapter.updateSearch(keyword, list)
                    }
                    .addTo(compositeDisposable)
            }
            else -> {
                requestSearch(keyword)
                    .subscribe { list ->
                        if (list.isNullOrEmpty()) {
                            updateViewState(State.NO_SEARCH_RESULT)
                            return@subscribe
                        }
                        updateViewState(State.DISPLAY_RESULT)
                        // A fresh adapter per result set, wired to open a clicked URL.
                        recyclerViewSearchResult.adapter = SearchResultAdapter(this, list, keyword, ::onSearchItemClicked)
                    }
                    .addTo(compositeDisposable)
            }
        }
    }

    /**
     * Trims surrounding whitespace; null only when the field's text is null.
     */
    private fun getSearchText() = editTextSearch.text?.toString()?.trim()

    /**
     * Closes the screen only when neither the progress bar nor the no-result label is showing,
     * that is in DISPLAY_RESULT or RESET. The keyboard is hidden either way.
     */
    private fun onSearchFrameClicked(v: View) {
        if (progressBarSearching.visibility == View.GONE && textNoSearchResult.visibility == View.GONE) {
            finish()
        }
        // hide the keyboard on a later pass of the message loop
        handler.post {
            hideKeyboard()
        }
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(this, editTextSearch)
    }

    /**
     * Replacing the text also fires onTextChanged, which hides the clear button. The keyboard is
     * shown again on a later pass of the message loop.
     */
    private fun onClearClicked(v: View) {
        editTextSearch.text = Editable.Factory.getInstance().newEditable("")
        updateViewState(State.RESET)
        postShowKeyboard()
    }

    /**
     * Opens the URL as an ACTION_VIEW intent in the main browser activity, logs the click, then
     * closes this screen.
     */
    private fun onSearchItemClicked(url: String) {
        val intent = Intent(this, YBrowserBrowserMainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(url)
        }
        ultManager.sendLineClick()
        startActivity(intent)
        finish()
        // Called after finish() so the closing uses exit_to_bottom, with no animation for the
        // incoming screen.
        overridePendingTransition(0, R.anim.exit_to_bottom)
    }

    /**
     * Runs the synchronous searchReadLater call on an io thread and delivers the list on the main
     * thread. filter { true } only turns the Single into a Maybe and passes every value.
     */
    private fun requestScreenMemoSearch(keyword: String): Maybe<List<YBrowserReadLaterData>> {
        return Single.create<List<YBrowserReadLaterData>> {
            emitScreenMemoSearch(keyword, it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { true }
    }

    private fun emitScreenMemoSearch(keyword: String, emitter: SingleEmitter<List<YBrowserReadLaterData>>) {
        emitter.onSuccess(searchAction.searchReadLater(keyword))
    }

    /**
     * Same pipeline as requestScreenMemoSearch, but over searchHistory and TitledItem results.
     */
    private fun requestSearch(keyword: String): Maybe<List<TitledItem>> {
        return Single.create<List<TitledItem>> {
            emitSearch(keyword, it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { true }
    }

    private fun emitSearch(keyword: String, emitter: SingleEmitter<List<TitledItem>>) {
        emitter.onSuccess(searchAction.searchHistory(keyword))
    }

    /**
     * Posting defers the call until the current message finishes, such as the window focus or
     * click handling in progress.
     */
    private fun postShowKeyboard() {
        handler.post { showKeyboard() }
    }

    private fun showKeyboard() {
        KeyboardUtils.showKeyboard(this, editTextSearch)
    }

    /**
     * Applies all three visibilities of one State together, so at most one of the three views is
     * visible.
     */
    private fun updateViewState(state: State) {
        progressBarSearching.visibility = state.viewSearching
        textNoSearchResult.visibility = state.viewNoResult
        recyclerViewSearchResult.visibility = state.viewResult
    }

    /**
     * Called from onCreate and onConfigurationChanged; the span comes from resources, so it can
     * differ per configuration. The decoration is added only when none exists, so repeated calls
     * don't stack spacing.
     */
    private fun setupLayoutManager(action: SearchAction.Action) {
        when (action) {
            SearchAction.Action.SEARCH_FROM_SCREEN_MEMO -> {
                val span = resources.getInteger(R.integer.bookmark_read_later_span)
                recyclerViewSearchResult.layoutManager = GridLayoutManager(this, span)
                if (recyclerViewSearchResult.itemDecorationCount == 0) {
                    recyclerViewSearchResult.addItemDecoration(GridSpacingItemDecoration(this))
                }
            }
            else -> {
                recyclerViewSearchResult.setHasFixedSize(true)
                recyclerViewSearchResult.layoutManager = LinearLayoutManager(this)
            }
        }
    }

    /**
     * Null text does nothing. Whitespace-only text such as "  " trims to empty, cancels any
     * running search and resets the views.
     */
    private fun onSearchTextChanged(changedText: String?) {
        changedText?.trim()?.let {
            if (it.isEmpty()) {
                compositeDisposable.clear()
                updateViewState(State.RESET)
                return
            }
            autoSuggestion(it)
        }
    }

    /**
     * Each entry gives the visibility for the progress bar, the no-result label and the result
     * list, in that order; RESET hides all three.
     */
    enum class State(var viewSearching: Int, var viewNoResult: Int, var viewResult: Int) {
        SEARCHING(View.VISIBLE, View.GONE, View.GONE),
        NO_SEARCH_RESULT(View.GONE, View.VISIBLE, View.GONE),
        DISPLAY_RESULT(View.GONE, View.GONE, View.VISIBLE),
        RESET(View.GONE, View.GONE, View.GONE)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * The clear button follows the untrimmed text, so "  " shows the button while the search
     * itself resets.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // show and hide clear button
        viewClear.visibility = if (!s.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        onSearchTextChanged(s?.toString())
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * Runs only when the activity handles the configuration change instead of being recreated, so
     * the grid span is re-read here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupLayoutManager(action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bookmark_search_activity)

        editTextSearch = findViewById(R.id.edt_search)
        // Focus here lets onWindowFocusChanged show the keyboard once the window gains focus.
        editTextSearch.requestFocus()

        viewClear = findViewById(R.id.image_erase)
        textNoSearchResult = findViewById(R.id.text_no_search_results_found)
        progressBarSearching = findViewById(R.id.progress_bar_searching)
        recyclerViewSearchResult = findViewById(R.id.recycler_search_result)

        // Safe call: no click listener is set if the layout has no such frame.
        findViewById<View>(R.id.frame_search_result)?.setOnClickListener(::onSearchFrameClicked)

        editTextSearch.addTextChangedListener(this)
        viewClear.setOnClickListener(::onClearClicked)

        // A missing intent action is passed to fromName as an empty name.
        action = SearchAction.Action.fromName(intent.action ?: "")

        setupLayoutManager(action)

        when (action) {
            SearchAction.Action.SEARCH_FROM_BOOKMARK -> {
                editTextSearch.hint = getString(R.string.search_bookmark)
                searchAction = BookmarkSearch(this)
            }
            SearchAction.Action.SEARCH_FROM_HISTORY -> {
                editTextSearch.hint = getString(R.string.search_history)
                searchAction = HistorySearch(this)
            }
            SearchAction.Action.SEARCH_FROM_HOT -> {
                editTextSearch.hint = getString(R.string.search_hot)

                // API 33 and later use the typed getter, older versions the deprecated one. A
                // missing extra becomes an empty list.
                val hotList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.extras?.getParcelableArrayList(IntentFactory.EXTRA_HOT_ARRAY_LIST, ViewHistory::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.extras?.getParcelableArrayList(IntentFactory.EXTRA_HOT_ARRAY_LIST)
                } ?: emptyList()

                searchAction = ViewHistorySearchAction(hotList)
            }
            SearchAction.Action.SEARCH_FROM_SCREEN_MEMO -> {
                editTextSearch.hint = getString(R.string.read_later_search)
                // The adapter and searchAction for this case are set inside the coroutine rather
                // than directly in onCreate.
                lifecycleScope.launch {
                    val readLaterList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.extras?.getParcelableArrayList(IntentFactory.EXTRA_READ_LATER_LIST, YBrowserReadLaterData::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.extras?.getParcelableArrayList(IntentFactory.EXTRA_READ_LATER_LIST)
                    } ?: emptyList()

                    // Item clicks on entries without an HTML path are ignored; otherwise the URL
                    // is opened and the SCREEN_MEMO quest item is cleared. The other two callbacks
                    // do nothing, and a missing date flag counts as false.
                    screenMemoAdapter = ReadLaterAdapter(
                        this@BookmarkSearchActivity,
                        readLaterList.toMutableList(),
                        { _, data ->
                            if (!data.hasHtmlPath()) return@ReadLaterAdapter

                            onSearchItemClicked(data.url)
                            QuestItem.SCREEN_MEMO.clear(this@BookmarkSearchActivity)
                        },
                        { _ -> },
                        {},
                        intent.extras?.getBoolean(IntentFactory.EXTRA_READ_LATER_SHOULD_SHOW_DATE) ?: false
                    )
                    // Applies the current field text once so the adapter starts with the full
                    // passed-in list.
                    screenMemoAdapter.updateSearch(getSearchText(), readLaterList)
                    recyclerViewSearchResult.adapter = screenMemoAdapter
                    // Later searches filter this same list.
                    searchAction = BookmarkSearchAction(readLaterList)
                }
            }
            else -> {}
        }
        // The log is tagged with the action name, and one view event is sent per onCreate.
        ultManager = SearchEntryLog(this, action.name)
        ultManager.sendViewLog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels an in-flight search, so its result is never applied to this destroyed
        // activity.
        compositeDisposable.dispose()
    }

    /**
     * Shows the keyboard only while the search field still holds focus when the window regains
     * focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus && editTextSearch == currentFocus) {
            postShowKeyboard()
        }
    }

    /**
     * Builds intents whose action is the SearchAction.Action name, which onCreate turns back into
     * an Action through fromName.
     */
    companion object IntentFactory {
        private const val EXTRA_HOT_ARRAY_LIST = "extra_hot_array_list"
        private const val EXTRA_READ_LATER_LIST = "extra_read_later_list"
        private const val EXTRA_READ_LATER_SHOULD_SHOW_DATE = "extra_read_later_should_show_date"

        @JvmStatic
        fun createIntent(context: Context, action: SearchAction.Action): Intent {
            return Intent(context, BookmarkSearchActivity::class.java).apply {
                this.action = action.name
            }
        }

        /**
         * The list goes under EXTRA_HOT_ARRAY_LIST, which onCreate reads back for SEARCH_FROM_HOT.
         */
        fun createHotIntent(context: Context, list: List<ViewHistory>, action: SearchAction.Action): Intent {
            return createIntent(context, action).apply {
                putExtras(bundleOf(EXTRA_HOT_ARRAY_LIST to list))
            }
        }

        /**
         * The list and the date flag go under the keys that onCreate reads for
         * SEARCH_FROM_SCREEN_MEMO.
         */
        fun createReadLaterIntent(context: Context, list: List<YBrowserReadLaterData>, shouldShowDate: Boolean, action: SearchAction.Action): Intent {
            return createIntent(context, action).apply {
                putExtras(bundleOf(
                    EXTRA_READ_LATER_LIST to list,
                    EXTRA_READ_LATER_SHOULD_SHOW_DATE to shouldShowDate
                ))
            }
        }
    }
}
