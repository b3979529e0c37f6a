/*
 * Runs a search box whose text drives three lists. Each text change reaches showSuggestions, which
 * shows history for blank input and otherwise shows suggestions plus bookmarks. Every exit path
 * (startSearch, submitEditText, openUrl, onVoiceResult) checks callingActivity: with a caller it
 * sets a result intent and finishes, and without one it starts an ACTION_VIEW intent limited to
 * this app's package. Voice search swaps the module area for the voice area and listens only once
 * RECORD_AUDIO is granted, either at once or through onRequestPermissionsResult. The companion's
 * running flag is set in onCreate and cleared in onDestroy, and the top-level functions at the end
 * forward to the activity's internal members.
 */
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
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.weltalin.android.ybrowser.search.bookmark.BookmarkModule
import jp.co.weltalin.android.ybrowser.search.history.HistoryModule
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestionModule
import jp.co.weltalin.android.ybrowser.search.suggestion.api.SearchCondition
import io.reactivex.subjects.PublishSubject
import android.Manifest
import android.content.pm.PackageManager
import android.webkit.URLUtil
import androidx.core.app.ActivityCompat
import jp.co.weltalin.android.ybrowser.constant.YJVoice
import jp.co.weltalin.android.ybrowser.search.burst.BurstModule
import jp.co.weltalin.android.ybrowser.search.clipboard.ClipboardModule
import jp.co.weltalin.android.ybrowser.search.vertical_tab.SearchVerticalTabs
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.suggestion.QuerySearchParameter
import jp.co.weltalin.android.ybrowser.search.vertical_tab.SearchVertical
import jp.co.weltalin.android.ybrowser.ult.SearchUltLog
import jp.co.weltalin.android.ybrowser.util.SearchResultUrlBuilder

/**
 * The search-input screen. Callers build its intent with [Builder]; the chosen query goes back
 * as the result (`EXTRA_DONE` 1 with `EXTRA_SEARCH`, `EXTRA_FR`, `EXTRA_NEW_WINDOW`), which
 * YBrowserBrowserMainActivity reads for request 301. Started without a result to wait for, it
 * opens the results page itself.
 */
class YJASearchActivity : AppCompatActivity() {

    /**
     * Collects extras on one Intent; build returns a copy, so later setter calls on the same
     * Builder leave intents already built unchanged.
     */
    class Builder(context: Context) {
        private val intent = Intent(context, YJASearchActivity::class.java)

        fun setFrom(from: CallFrom): Builder = apply { intent.putExtra(EXTRA_CALL_FROM, from.id) }

        /**
         * Same as setFrom: both write the CallFrom id under EXTRA_CALL_FROM, which onCreate reads
         * back through CallFrom.fromId.
         */
        fun setCallFrom(from: CallFrom): Builder = setFrom(from)

        fun setUrl(url: String?): Builder = apply { intent.putExtra(EXTRA_URL, url) }

        fun setTitle(title: String?): Builder = apply { intent.putExtra(EXTRA_TITLE, title) }

        fun setNewTab(newTab: Boolean): Builder = apply { intent.putExtra(EXTRA_NEW_WINDOW, newTab) }

        fun setBuzzParam(buzz: String?): Builder = apply { intent.putExtra(EXTRA_BUZZ, buzz) }

        fun setQuery(query: String?): Builder = apply { intent.putExtra(EXTRA_QUERY, query) }

        fun setShowUrl(showUrl: Boolean): Builder = apply { intent.putExtra(EXTRA_SHOW_URL, showUrl) }

        /**
         * JvmOverloads gives Java callers a one-argument form, which stores a null bounds.
         */
        @JvmOverloads
        fun setVoiceSearch(voice: Boolean, bounds: Rect? = null): Builder = apply {
            intent.putExtra(EXTRA_VOICE, voice)
            // The bounds are written even when null, which replaces any bounds that
            // setAutoStartVoice stored earlier on this Builder.
            intent.putExtra(EXTRA_VOICE_BOUNDS, bounds)
        }

        fun setAutoStartVoice(autoStart: Boolean, bounds: Rect?): Builder = apply {
            intent.putExtra(EXTRA_AUTO_START_VOICE, autoStart)
            // Unlike setVoiceSearch, a null bounds here leaves any bounds stored earlier in place.
            if (bounds != null) intent.putExtra(EXTRA_VOICE_BOUNDS, bounds)
        }

        fun build(): Intent = Intent(intent)
    }

    /**
     * Internal so that getEditSearchBox below can reach it; lateinit, so it must not be read
     * before onCreate assigns it.
     */
    internal lateinit var editSearchBox: EditText
    private lateinit var suggestionModule: SuggestionModule
    private lateinit var historyModule: HistoryModule
    private lateinit var bookmarkModule: BookmarkModule
    /**
     * The suggestion click handlers fill this through setupSearch, and startSearch copies it into
     * the result intent.
     */
    private val searchCondition = SearchCondition()
    /**
     * Created on first use, so it only ever sees a fully constructed activity.
     */
    internal val logger by lazy { SearchUltLog(this) }
    /**
     * Holds the default until onCreate reads the caller's extra; frFor and voiceFrFor derive the
     * fr values from it.
     */
    private var callFrom: CallFrom = CallFrom.getDefault()
    private lateinit var verticalTabs: SearchVerticalTabs
    private lateinit var burstModule: BurstModule
    private lateinit var clipboardModule: ClipboardModule
    /**
     * Each emission makes burstModule redraw for the vertical that is currently selected.
     */
    private val burstSubject = PublishSubject.create<Unit>()
    /**
     * Stays null until the first startVoiceSearch, which builds the controller once; later calls
     * reuse it.
     */
    private var voiceController: VoiceSearchController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yja_search)
        running = true
        // getStringExtra yields null when no caller set EXTRA_CALL_FROM, and that null is passed
        // to CallFrom.fromId as it is.
        callFrom = CallFrom.fromId(intent.getStringExtra(EXTRA_CALL_FROM))
        editSearchBox = findViewById(R.id.edit_search_box)
        // A chosen row is searched (a site opens), a long press searches it in a background tab,
        // its arrow puts the word in the box.
        val setupSearch = { p: QuerySearchParameter, index: Int -> searchCondition.setActionQuery(index); searchCondition.setSearchType(p.at) }
        // Moving the cursor to word.length leaves it after the new text; setText also fires the
        // TextWatcher added below, so the lists refresh for the new word.
        val putInBox = { word: String -> editSearchBox.setText(word); editSearchBox.setSelection(word.length) }
        val typed = { editSearchBox.text.toString() }
        // The suggestion and history modules each get their own handler instances, but both share
        // setupSearch and therefore the same searchCondition.
        suggestionModule = SuggestionModule(findViewById(R.id.suggest_area), putInBox,
            SuggestionItemClickHandler(setupSearch, this), SuggestionItemLogHandler(setupSearch, this), typed)
        historyModule = HistoryModule(findViewById(R.id.history_area), supportFragmentManager, putInBox,
            SuggestionItemClickHandler(setupSearch, this), SuggestionItemLogHandler(setupSearch, this), {}, typed)
        // Both open callbacks end in openUrl, which finishes the activity; the first lambda logs
        // the bookmark view with this caller's fr.
        bookmarkModule = BookmarkModule(findViewById(R.id.bookmark_area), intent.getStringExtra(EXTRA_URL),
            { logger.sendBookmarkView(frFor(callFrom)) }, ::openUrl, { _, url -> openUrl(url) },
            { logBookmarkTypeFromModule(this, it) })

        // A missing URL becomes an empty string, which hides the label below and makes its click
        // do nothing, because openUrl returns on empty input.
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        findViewById<TextView>(R.id.text_search_current_url).apply {
            text = url
            visibility = if (intent.getBooleanExtra(EXTRA_SHOW_URL, false) && url.isNotEmpty()) View.VISIBLE else View.GONE
            setOnClickListener { openUrl(url) }
        }
        // The query is set before the TextWatcher is added, so it triggers no refresh; the
        // explicit showSuggestions call further down does the first one.
        editSearchBox.setText(intent.getStringExtra(EXTRA_QUERY).orEmpty())
        editSearchBox.setSelection(editSearchBox.text.length)
        editSearchBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = showSuggestions(s?.toString().orEmpty())
        })
        // Both the IME search action and Enter key events are consumed. An Enter event submits
        // only on ACTION_DOWN, so the key-up of the same press does not submit a second time; IME
        // actions arrive with a null event and submit directly.
        editSearchBox.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event == null || event.action == KeyEvent.ACTION_DOWN) submitEditText()
                true
            } else {
                false
            }
        }
        SearchIconController(findViewById(R.id.button_search_submit), logger).apply {
            setClickAction({ submitEditText() }, false)
            showSearchIcon(this@YJASearchActivity, frFor(callFrom))
        }
        // The scaled touch slop is the system distance a finger may move before the touch counts
        // as a drag.
        findViewById<View>(R.id.search_root).setOnTouchListener(
            TapDismissListener(android.view.ViewConfiguration.get(this).scaledTouchSlop, this)
        )
        // When the vertical changes, the lambda redraws the trending words through burstModule,
        // which is assigned just below, and then refreshes the lists for the current text with the
        // new vertical's src.
        verticalTabs = SearchVerticalTabs(findViewById(R.id.layout_vertical_tab), {}, { vertical ->
            burstModule.showVertical(vertical)
            showSuggestions(editSearchBox.text.toString())
        }, SearchVertical.getDefault().text(), logger, frFor(callFrom))
        // A tapped trending word is searched; a long press puts it in the box.
        burstModule = BurstModule(findViewById(R.id.burst_area), { word, _ -> startSearch(word, false) },
            { word, _ -> editSearchBox.setText(word) }, {})
        // Subscribed before bindSubject hands the subject to burstModule; a PublishSubject only
        // delivers to subscribers it already has, so this order keeps early emissions.
        burstSubject.observeOn(AndroidSchedulers.mainThread())
            .subscribe { burstModule.showVertical(verticalTabs.selectedVertical) }
        burstModule.bindSubject(burstSubject)
        // The copied text: a URL opens, other text is searched.
        clipboardModule = ClipboardModule(findViewById(R.id.search_root), {}) { text ->
            if (URLUtil.isNetworkUrl(text)) openUrl(text) else startSearch(text, false)
        }
        // Checks the clip that is already present when the screen opens.
        clipboardModule.onClipChanged()
        // First fill of the lists, for the preset query or, when there is none, the history.
        showSuggestions(editSearchBox.text.toString())
        // Either flag opens the voice screen; both paths then use the same EXTRA_VOICE_BOUNDS.
        if (intent.getBooleanExtra(EXTRA_VOICE, false) || intent.getBooleanExtra(EXTRA_AUTO_START_VOICE, false)) {
            startVoiceSearch()
        }
    }

    /** Shows the voice screen and listens once the microphone may be used. */
    private fun startVoiceSearch() {
        // The voice area replaces the search modules while listening, so isTouchOutsideModules
        // then skips the hidden modules.
        findViewById<View>(R.id.voice_area).visibility = View.VISIBLE
        findViewById<View>(R.id.search_modules).visibility = View.GONE
        val controller = voiceController ?: VoiceSearchController.Builder(this)
            .setRootView(findViewById(R.id.voice_area))
            .setWaveView(findViewById(R.id.voice_wave))
            .setResultText(findViewById(R.id.voice_result_text))
            .setHintContainer(findViewById(R.id.voice_hint_container))
            .setExampleView1(findViewById(R.id.voice_example1))
            .setExampleView2(findViewById(R.id.voice_example2))
            .setExampleView3(findViewById(R.id.voice_example3))
            .setResultListener { onVoiceResult(it) }
            .build().also { voiceController = it }
        // Without the permission, the request's answer arrives in onRequestPermissionsResult,
        // which starts listening on the controller stored here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // getParcelableExtra gives null when neither Builder voice setter stored bounds.
            controller.startListening(intent.getParcelableExtra(EXTRA_VOICE_BOUNDS))
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this activity's own microphone request code is handled here.
        if (requestCode != REQUEST_RECORD_AUDIO) return
        // An empty grantResults, as when the request is interrupted, counts as a denial and shows
        // the error toast.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            voiceController?.startListening(intent.getParcelableExtra(EXTRA_VOICE_BOUNDS))
        } else {
            showVoiceSearchError()
        }
    }

    /** The recognized text goes back as a voice result (`EXTRA_DONE` 2), or opens its results page. */
    internal fun onVoiceResult(text: String) {
        val fr = voiceFrFor(callFrom)
        // callingActivity is non-null only when this screen was started for a result.
        if (callingActivity != null) {
            setResult(Activity.RESULT_OK, Intent()
                .putExtra("EXTRA_DONE", 2)
                .putExtra("EXTRA_VOICE_RESULT", text)
                .putExtra("EXTRA_FR", fr)
                .putExtra("EXTRA_SEARCH_URL", verticalTabs.getUrl())
                .putExtra(EXTRA_NEW_WINDOW, intent.getBooleanExtra(EXTRA_NEW_WINDOW, false)))
        } else {
            // setPackage keeps the VIEW intent inside this app, so another browser cannot take the
            // results page.
            startActivity(Intent(Intent.ACTION_VIEW, searchUri(text, fr)).setPackage(packageName))
        }
        // The activity finishes in both branches.
        finish()
    }

    override fun onDestroy() {
        // Cleared first, so isRunning already reports false while the modules are being released.
        running = false
        suggestionModule.dispose()
        historyModule.release()
        bookmarkModule.cancelRequest()
        voiceController?.cancel()
        burstModule.dispose()
        clipboardModule.unregisterListener()
        super.onDestroy()
    }

    /**
     * An empty box lists the search history; a typed word its suggestions (the matching searched
     * words, sites and the suggest server's words) and the matching bookmarks and browsed pages.
     */
    private fun showSuggestions(word: String) {
        // This runs on every text change, so earlier subscriptions are cleared before either
        // branch makes a new request.
        suggestionModule.clearDisposables()
        // isBlank treats whitespace-only input as empty: "  " shows the history, while " a"
        // requests suggestions.
        if (word.isBlank()) {
            suggestionModule.hide()
            // The bookmark request is cancelled as well as hidden before the history is shown.
            bookmarkModule.cancelRequest()
            bookmarkModule.hide()
            historyModule.request()
        } else {
            historyModule.hide()
            // The src of the selected vertical scopes the suggestions; the completion callback is
            // empty.
            suggestionModule.request(word, verticalTabs.getSrc()) {}
            bookmarkModule.request(word)
        }
    }

    /**
     * An empty query does nothing; a typed address goes back to the browser to load (as `url`,
     * `newWindow`), or opens when no browser waits for it; other text is searched.
     */
    internal fun submitEditText() {
        // trim turns " abc " into "abc"; input of spaces only becomes empty and returns without
        // doing anything.
        val word = editSearchBox.text.toString().trim()
        if (word.isEmpty()) {
            return
        }
        if (!URLUtil.isNetworkUrl(word)) {
            startSearch(word, false)
        } else if (callingActivity == null) {
            openUrl(word)
        } else {
            // This result uses the keys "url" and "newWindow" instead of the EXTRA_DONE form used
            // by the other results.
            setResult(Activity.RESULT_OK, Intent().putExtra("url", word)
                .putExtra("newWindow", intent.getBooleanExtra(EXTRA_NEW_WINDOW, false)))
            finish()
        }
    }

    internal fun startSearch(word: String, inBackground: Boolean) {
        // The word is stored in history before the result is set or the page is opened, in both
        // branches.
        SearchHistory.addWord(this, word)
        // Example: a background search has inBackground true and so always asks for a new window,
        // even when the caller passed EXTRA_NEW_WINDOW false.
        val newWindow = inBackground || intent.getBooleanExtra(EXTRA_NEW_WINDOW, false)
        val result = Intent()
            .putExtra("EXTRA_DONE", 1)
            .putExtra("EXTRA_SEARCH", word)
            .putExtra("EXTRA_FR", frFor(callFrom))
            .putExtra("EXTRA_SEARCH_URL", verticalTabs.getUrl())
            .putExtra(EXTRA_NEW_WINDOW, newWindow)
        // Adds the suggestion choice recorded by setupSearch, if any, to the result.
        searchCondition.writeToIntent(result)
        if (callingActivity != null) {
            setResult(Activity.RESULT_OK, result)
        } else {
            startActivity(
                Intent(Intent.ACTION_VIEW, searchUri(word, frFor(callFrom))).setPackage(packageName)
            )
        }
        // A background search keeps this screen open so that the user can pick more words.
        if (!inBackground) {
            finish()
        }
    }

    /** The voice search's error message: recognition failed or timed out. */
    fun showVoiceSearchError() {
        Toast.makeText(this, R.string.voice_search_error, Toast.LENGTH_SHORT).show()
    }

    internal fun openUrl(url: String) {
        // An empty URL neither opens anything nor finishes the activity.
        if (url.isEmpty()) return
        // Only with a caller is the current page's URL answered with EXTRA_DONE 3; without a
        // caller the same URL is opened through VIEW like any other.
        if (callingActivity != null && url == intent.getStringExtra(EXTRA_URL)) {
            // the page shown is chosen again: the browser reloads its tab
            setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_DONE", 3))
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageName))
        }
        finish()
    }

    /** True when (x, y) of the root lies outside the search box and the suggestion list. */
    internal fun isTouchOutsideModules(x: Int, y: Int): Boolean {
        // One Rect is reused for both views.
        val rect = Rect()
        for (view in listOf<View>(findViewById(R.id.layout_search_header), findViewById(R.id.search_modules))) {
            // getHitRect fills the rect with the view's bounds in its parent's coordinates, and x
            // and y are compared in that space; hidden views are skipped.
            if (view.visibility == View.VISIBLE && view.getHitRect(rect).let { rect.contains(x, y) }) {
                return false
            }
        }
        // Also true when both views are hidden, for example while the voice screen shows and the
        // header is gone.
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

        /**
         * Checked in onRequestPermissionsResult to recognise the microphone request.
         */
        private const val REQUEST_RECORD_AUDIO = 1

        /**
         * There is one flag for all instances: every onCreate sets it and every onDestroy clears
         * it.
         */
        private var running = false

        /** The fr of a voice search by where it was started (the codes of [YJVoice]). */
        internal fun voiceFrFor(from: CallFrom): String = when (from) {
            // Eight callers map to their own YJVoice entry; any other CallFrom falls back to
            // VALUE_DEFAULT_FR_JVOICE, and the code of the chosen entry is returned.
            CallFrom.TAB_LIST_VOICE -> YJVoice.TAB_LIST_VOICE_SEARCH
            CallFrom.SHORTCUT_VOICE -> YJVoice.SHORTCUT_VOICE_SEARCH
            CallFrom.WIDGET_SEARCH_VOICE_WINDOW -> YJVoice.WIDGET_SEARCH_VOICE_WINDOW
            CallFrom.WIDGET_PORTAL_SEARCH_VOICE_WINDOW -> YJVoice.WIDGET_PORTAL_SEARCH_VOICE_WINDOW
            CallFrom.WIDGET_BUZZ_SEARCH_VOICE_WINDOW -> YJVoice.WIDGET_BUZZ_VOICE_WINDOW
            CallFrom.BAUM_VOICE -> YJVoice.BAUM_VOICE_SEARCH
            CallFrom.CUSTOM_TABS_VOICE -> YJVoice.CUSTOM_TABS_VOICE_SEARCH
            CallFrom.BLANK_PAGE_VOICE -> YJVoice.BLANK_PAGE_VOICE_SEARCH
            else -> YJVoice.VALUE_DEFAULT_FR_JVOICE
        }.code

        /**
         * JvmStatic lets Java call YJASearchActivity.isRunning() without going through Companion.
         */
        @JvmStatic
        fun isRunning(): Boolean = running

        /** The fr the results page is asked with: the main activity compares it with the tab list's. */
        internal fun frFor(from: CallFrom): String = "ybrowser_and_" + from.id

        /**
         * Example: a CallFrom whose id is x gives the fr "ybrowser_and_x" from frFor, which is
         * added here as the from parameter of the word's results URL.
         */
        internal fun searchUri(word: String, fr: String): Uri =
            SearchResultUrlBuilder(word).addFromParam(fr).buildUri()
    }
}

/**
 * These top-level functions let code outside the class reach the activity's internal members by
 * passing the activity in.
 */
internal fun getEditSearchBox(activity: YJASearchActivity): EditText = activity.editSearchBox

internal fun submitEditTextFromModule(activity: YJASearchActivity) = activity.submitEditText()

internal fun startSearch(activity: YJASearchActivity, word: String, inBackground: Boolean) =
    activity.startSearch(word, inBackground)

internal fun getLogger(activity: YJASearchActivity): SearchUltLog = activity.logger

internal fun openUrlFromModule(activity: YJASearchActivity, url: String) = activity.openUrl(url)

/**
 * Does the same as openUrlFromModule: the URL goes through openUrl, which may set a result and
 * then finishes.
 */
internal fun openSearchInTabFromModule(activity: YJASearchActivity, url: String) = activity.openUrl(url)

internal fun isTouchOutsideModules(activity: YJASearchActivity, x: Int, y: Int): Boolean =
    activity.isTouchOutsideModules(x, y)
