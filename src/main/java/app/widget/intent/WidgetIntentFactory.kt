package app.widget.intent

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.widget.WidgetIntentHelper
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.YJASearchActivity
import jp.co.weltalin.android.ybrowser.ult.UltConst

/**
 * Intents that widget taps start; each carries the FROM/EVENT extras that
 * ShortcutIntentHandler.sendWidgetEvent logs.
 */
object WidgetIntentFactory {
    /** Type 0 is the compact widget, 1 the portal one, anything else the search widget. */
    fun createSearchIntent(context: Context, type: Int): Intent {
        val from = when (type) {
            0 -> CallFrom.WIDGET_COMPACT_SEARCH_TEXT_WINDOW
            1 -> CallFrom.WIDGET_PORTAL_SEARCH_TEXT_WINDOW
            else -> CallFrom.WIDGET_SEARCH_TEXT_WINDOW
        }
        return searchIntent(context, from, false, type, UltConst.EVENT_VALUE_SEARCH_WIDGET_SEARCH)
    }

    fun createVoiceSearchIntent(context: Context, type: Int): Intent {
        val from = if (type == 1) CallFrom.WIDGET_PORTAL_SEARCH_VOICE_WINDOW else CallFrom.WIDGET_SEARCH_VOICE_WINDOW
        return searchIntent(context, from, true, type, UltConst.EVENT_VALUE_SEARCH_WIDGET_VOICE_SEARCH)
    }

    fun searchIntent(context: Context, from: CallFrom, voice: Boolean, type: Int, event: UltConst): Intent {
        val intent = YJASearchActivity.Builder(context).setFrom(from).setVoiceSearch(voice).setNewTab(true).build()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        WidgetIntentHelper.putFromAndEvent(intent, type, event.value)
        return intent
    }

    /** An intent to the browser with the given action, as ShortcutIntentHandler dispatches it. */
    fun createWidgetIntent(context: Context, widgetType: Int, action: String, event: UltConst): Intent {
        val intent = Intent(context, YBrowserBrowserMainActivity::class.java).setAction(action)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        WidgetIntentHelper.putFromAndEvent(intent, widgetType, event.value)
        return intent
    }

    /** Opens url in a new tab of the browser; null when there is no url. */
    fun createUrlIntent(context: Context, url: String?, type: Int, event: String): Intent? {
        if (url.isNullOrEmpty()) return null
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url), context, YBrowserBrowserMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        WidgetIntentHelper.putFromAndEvent(intent, type, event)
        return intent
    }
}
