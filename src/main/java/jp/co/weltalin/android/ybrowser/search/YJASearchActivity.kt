package jp.co.weltalin.android.ybrowser.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.suggestion.QuerySearchParameter
import jp.co.weltalin.android.ybrowser.search.suggestion.api.SuggestionFetcher
import jp.co.weltalin.android.ybrowser.search.vertical_tab.SearchVertical
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.ult.SearchUltLog
import jp.co.weltalin.android.ybrowser.util.SearchUrlBuilder2

/**
 * The search-input screen. Callers build its intent with [Builder]; the chosen query goes back
 * as the result (`EXTRA_DONE` 1 with `EXTRA_SEARCH`, `EXTRA_FR`, `EXTRA_NEW_WINDOW`), which
 * YBrowserBrowserMainActivity reads for request 301. Started without a result to wait for, it
 * opens the results page itself.
 */
class YJASearchActivity : AppCompatActivity() {

    class Builder(context: Context) {
        private val intent = Intent(context, YJASearchActivity::class.java)

        fun setFrom(from: CallFrom): Builder = apply { intent.putExtra(EXTRA_CALL_FROM, from.id) }

        fun setCallFrom(from: CallFrom): Builder = setFrom(from)

        fun setUrl(url: String?): Builder = apply { intent.putExtra(EXTRA_URL, url) }

        fun setTitle(title: String?): Builder = apply { intent.putExtra(EXTRA_TITLE, title) }

        fun setNewTab(newTab: Boolean): Builder = apply { intent.putExtra(EXTRA_NEW_WINDOW, newTab) }

        fun setBuzzParam(buzz: String?): Builder = apply { intent.putExtra(EXTRA_BUZZ, buzz) }

        fun setQuery(query: String?): Builder = apply { intent.putExtra(EXTRA_QUERY, query) }

        fun setShowUrl(showUrl: Boolean): Builder = apply { intent.putExtra(EXTRA_SHOW_URL, showUrl) }

        @JvmOverloads
        fun setVoiceSearch(voice: Boolean, bounds: Rect? = null): Builder = apply {
            intent.putExtra(EXTRA_VOICE, voice)
            intent.putExtra(EXTRA_VOICE_BOUNDS, bounds)
        }

        fun setAutoStartVoice(autoStart: Boolean, bounds: Rect?): Builder = apply {
            intent.putExtra(EXTRA_AUTO_START_VOICE, autoStart)
            if (bounds != null) intent.putExtra(EXTRA_VOICE_BOUNDS, bounds)
        }

        fun build(): Intent = Intent(intent)
    }

    internal lateinit var editSearchBox: EditText
    private lateinit var suggestionList: ListView
    private lateinit var suggestionAdapter: ArrayAdapter<String>
    internal val logger by lazy { SearchUltLog(this) }
    private var callFrom: CallFrom = CallFrom.getDefault()
    private val suggestionFetcher = SuggestionFetcher()
    private var suggestionDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yja_search)
        running = true
        callFrom = CallFrom.fromId(intent.getStringExtra(EXTRA_CALL_FROM))
        editSearchBox = findViewById(R.id.edit_search_box)
        suggestionList = findViewById(R.id.list_search_suggestion)
        suggestionAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mutableListOf())
        suggestionList.adapter = suggestionAdapter
        suggestionList.setOnItemClickListener { _, _, position, _ ->
            suggestionAdapter.getItem(position)?.let { startSearch(it, false) }
        }

        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        findViewById<TextView>(R.id.text_search_current_url).apply {
            text = url
            visibility = if (intent.getBooleanExtra(EXTRA_SHOW_URL, false) && url.isNotEmpty()) View.VISIBLE else View.GONE
            setOnClickListener { openUrl(url) }
        }
        editSearchBox.setText(intent.getStringExtra(EXTRA_QUERY).orEmpty())
        editSearchBox.setSelection(editSearchBox.text.length)
        editSearchBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = showSuggestions(s?.toString().orEmpty())
        })
        editSearchBox.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                submitEditText()
                true
            } else {
                false
            }
        }
        findViewById<View>(R.id.button_search_submit).setOnClickListener { submitEditText() }
        findViewById<View>(R.id.search_root).setOnTouchListener(
            TapDismissListener(android.view.ViewConfiguration.get(this).scaledTouchSlop, this)
        )
        showSuggestions(editSearchBox.text.toString())
    }

    override fun onDestroy() {
        running = false
        suggestionDisposable?.dispose()
        super.onDestroy()
    }

    /** Asks the suggest server for [word]; the list shows the words of the newest answer. */
    private fun showSuggestions(word: String) {
        suggestionDisposable?.dispose()
        suggestionAdapter.clear()
        suggestionDisposable = suggestionFetcher.fetch(this, SearchVertical.WEB.src(), word)
            .map { (it.payload.searchParameter as? QuerySearchParameter)?.word.orEmpty() }
            .filter { it.isNotEmpty() }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ words ->
                suggestionAdapter.clear()
                suggestionAdapter.addAll(words)
            }, { ErrorLogger.d(it) })
    }

    /** An empty query does nothing; otherwise the query is searched. */
    internal fun submitEditText() {
        val word = editSearchBox.text.toString().trim()
        if (word.isEmpty()) {
            return
        }
        startSearch(word, false)
    }

    internal fun startSearch(word: String, inBackground: Boolean) {
        val newWindow = inBackground || intent.getBooleanExtra(EXTRA_NEW_WINDOW, false)
        val result = Intent()
            .putExtra("EXTRA_DONE", 1)
            .putExtra("EXTRA_SEARCH", word)
            .putExtra("EXTRA_FR", frFor(callFrom))
            .putExtra(EXTRA_NEW_WINDOW, newWindow)
        if (callingActivity != null) {
            setResult(Activity.RESULT_OK, result)
        } else {
            startActivity(
                Intent(Intent.ACTION_VIEW, searchUri(word, frFor(callFrom))).setPackage(packageName)
            )
        }
        if (!inBackground) {
            finish()
        }
    }

    /** The voice search's error message: recognition failed or timed out. */
    fun showVoiceSearchError() {
        Toast.makeText(this, R.string.voice_search_error, Toast.LENGTH_SHORT).show()
    }

    internal fun openUrl(url: String) {
        if (url.isEmpty()) return
        if (callingActivity != null) {
            setResult(Activity.RESULT_OK, Intent().putExtra("url", url))
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageName))
        }
        finish()
    }

    /** True when (x, y) of the root lies outside the search box and the suggestion list. */
    internal fun isTouchOutsideModules(x: Int, y: Int): Boolean {
        val rect = Rect()
        for (view in listOf<View>(findViewById(R.id.layout_search_header), suggestionList)) {
            if (view.visibility == View.VISIBLE && view.getHitRect(rect).let { rect.contains(x, y) }) {
                return false
            }
        }
        return true
    }

    companion object {
        const val EXTRA_CALL_FROM = "EXTRA_CALL_FROM"
        const val EXTRA_URL = "EXTRA_URL"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_NEW_WINDOW = "EXTRA_NEW_WINDOW"
        const val EXTRA_BUZZ = "EXTRA_BUZZ"
        const val EXTRA_QUERY = "EXTRA_QUERY"
        const val EXTRA_SHOW_URL = "EXTRA_SHOW_URL"
        const val EXTRA_VOICE = "EXTRA_VOICE"
        const val EXTRA_VOICE_BOUNDS = "EXTRA_VOICE_BOUNDS"
        const val EXTRA_AUTO_START_VOICE = "EXTRA_AUTO_START_VOICE"

        private var running = false

        @JvmStatic
        fun isRunning(): Boolean = running

        /** The fr the results page is asked with: the main activity compares it with the tab list's. */
        internal fun frFor(from: CallFrom): String = "ybrowser_and_" + from.id

        internal fun searchUri(word: String, fr: String): Uri =
            SearchUrlBuilder2(word).addFromParam(fr).buildUri2()
    }
}

internal fun getEditSearchBox(activity: YJASearchActivity): EditText = activity.editSearchBox

internal fun submitEditTextFromModule(activity: YJASearchActivity) = activity.submitEditText()

internal fun startSearch(activity: YJASearchActivity, word: String, inBackground: Boolean) =
    activity.startSearch(word, inBackground)

internal fun getLogger(activity: YJASearchActivity): SearchUltLog = activity.logger

internal fun openUrlFromModule(activity: YJASearchActivity, url: String) = activity.openUrl(url)

internal fun openSearchInTabFromModule(activity: YJASearchActivity, url: String) = activity.openUrl(url)

internal fun isTouchOutsideModules(activity: YJASearchActivity, x: Int, y: Int): Boolean =
    activity.isTouchOutsideModules(x, y)
