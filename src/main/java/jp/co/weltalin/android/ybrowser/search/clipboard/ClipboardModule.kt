/*
 * Shows the current clipboard text in a tappable area and passes it to a callback when tapped. The
 * constructor looks up the views, builds preference readers and a visibility controller, sets the
 * click handler and registers a primary-clip listener with the system clipboard service. Each clip
 * change runs onClipChanged, which filters and formats the text, and then updateVisibility, which
 * records the text, hides the area once the 30-minute limit has passed and otherwise lets the
 * controller decide. The listener stays registered until unregisterListener is called.
 */
package jp.co.weltalin.android.ybrowser.search.clipboard

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.commonbrowser.util.ClipboardUtils
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.search.VisibilityController
import jp.co.weltalin.android.ybrowser.taptosearch.ClipboardSearchManager
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.UrlUtils

class ClipboardModule(parent: View, private val onShowCallback: () -> Unit, onClicked: (String) -> Unit) {
    private val clipboardArea: View = parent.findViewById(R.id.clipboard_area)
    private val context: Context
    private val textView: TextView
    /**
     * Kept as a field so that the same instance is passed both to add and to remove.
     */
    private val clipChangedListener = ClipboardManager.OnPrimaryClipChangedListener { this.onClipChanged() }
    private val clipboardManager: ClipboardManager?
    private val searchPreferences: AppPreferences
    private val clipboardHistory: InternalPreferences
    private val visibilityController: VisibilityController

    init {
        context = clipboardArea.context
        textView = clipboardArea.findViewById(R.id.clipboard_text)
        // The getter reads context, so this assignment must stay after context is set.
        clipboardManager = systemClipboardManager
        searchPreferences = AppPreferences(context)
        clipboardHistory = InternalPreferences(context)
        // The setting is handed over as a lambda, not read once here.
        visibilityController = VisibilityController { searchPreferences.isSearchSuggestionCopiedClipboardEnabled }

        clipboardArea.setOnClickListener { view -> onAreaClick(onClicked, view) }
        // Without a manager no listener is registered and only an error is logged, but the area
        // still reacts to taps.
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(clipChangedListener)
        } else {
            ErrorLogger().logError("ClipboardManager is null!")
        }
    }

    /**
     * Looked up through the application context on every read; the nullable cast yields null when
     * the service is missing.
     */
    private val systemClipboardManager: ClipboardManager?
        get() = context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

    private fun onAreaClick(onClicked: (String) -> Unit,
                            view: View) {
        // Hides before reading, so the area goes away even when the clipboard holds no text.
        hide()

        val text = ClipboardUtils.getText(context) ?: return
        // The clipboard is emptied before the callback receives the text it held.
        ClipboardUtils.setText(context, "")

        onClicked.invoke(text.toString())
    }

    /**
     * クリップボードのリスナを解除する。
     */
    fun unregisterListener(): Unit? {
        // Returns null when there is no manager and Unit after removing the listener.
        return clipboardManager?.removePrimaryClipChangedListener(clipChangedListener)
    }

    fun hide() {
        clipboardArea.visibility = View.GONE
    }

    /**
     * When there is no text, it returns with the area left as it was; text that fails isValidText
     * hides the area.
     */
    fun onClipChanged() {
        // 表示するテキストをクリップボードから取得する
        val text = ClipboardUtils.getText(context) ?: return
        val clipText = text.toString()
        if (!ClipboardSearchManager.isValidText(clipText)) {
            hide()
            return
        }
        val str: String
        // For text with an ASCII-only path, the URL is shown without its scheme, falling back to
        // the raw text when that yields null.
        if (UrlUtils.hasAsciiOnlyPath(clipText)) {
            str = UrlUtils.getUrlWithoutScheme(clipText) ?: clipText

        } else {
            str = clipText
        }
        textView.text = str
        updateVisibility()
    }

    fun updateVisibility() {
        // The shown text is stored before the elapsed time is read.
        clipboardHistory.setLastClippedText(textView.text.toString())
        // Hides once more than 30 minutes have passed, e.g. 31 minutes is 1,860,000 ms, which
        // exceeds 1,800,000.
        if (TIMEOUT_MILLIS < clipboardHistory.timeSinceLastClipped) {
            hide()
            return
        }

        // 表示/非表示を切り替える
        val visibility = visibilityController.resolveVisibility(clipboardArea.visibility)
        // Runs the callback on any change of visibility, including a change to hidden.
        if (clipboardArea.visibility != visibility) {
            onShowCallback()
        }
        clipboardArea.visibility = visibility
    }

    companion object {
        /**
         * 30 minutes, which is 1,800,000 ms.
         */
        private val TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(30)
    }

}
