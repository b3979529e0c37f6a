/*
 * Builds the search widget's PendingIntents. Text and voice search open the search screen through
 * WidgetIntentFactory.searchIntent, camera search sends the camera action to the main browser
 * activity, and the palette button opens the color setting. Each search intent gets its FROM and
 * EVENT extras from tagged; the color setting intent carries none.
 */
package app.widget.intent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.setting.widget.SearchWidgetColorSettingActivity
import jp.co.weltalin.android.ybrowser.ult.UltConst
import pendingintent.PendingIntentFlags

/** The tap targets of the search widget; its type is 2, which WidgetClickMapper does not name. */
object SearchWidgetIntents {
    private const val FROM = "jp.co.weltalin.android.ybrowser.intent.extra.FROM"
    private const val EVENT = "jp.co.weltalin.android.ybrowser.intent.extra.EVENT"

    /**
     * FROM takes the widget name as given, and EVENT takes the constant's value string.
     */
    private fun Intent.tagged(from: String, event: UltConst): Intent =
        putExtra(FROM, from).putExtra(EVENT, event.value)

    fun getTextSearchIntent(context: Context): PendingIntent {
        val intent = WidgetIntentFactory.searchIntent(context, CallFrom.WIDGET_SEARCH_TEXT_WINDOW, false, 2, UltConst.EVENT_VALUE_SEARCH_WIDGET_SEARCH)
        return PendingIntent.getActivity(context, 301, intent.tagged("widget_search", UltConst.EVENT_VALUE_SEARCH_WIDGET_SEARCH), PendingIntentFlags.flags())
    }

    fun getVoiceSearchIntent(context: Context): PendingIntent {
        val intent = WidgetIntentFactory.searchIntent(context, CallFrom.WIDGET_SEARCH_VOICE_WINDOW, true, 2, UltConst.EVENT_VALUE_SEARCH_WIDGET_VOICE_SEARCH)
        return PendingIntent.getActivity(context, 302, intent.tagged("widget_search", UltConst.EVENT_VALUE_SEARCH_WIDGET_VOICE_SEARCH), PendingIntentFlags.flags())
    }

    /** from names the widget ("widget_search", "widget_portal") for the click log. */
    fun getCameraSearchIntent(context: Context, from: String): PendingIntent {
        val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
            .setAction("jp.co.weltalin.android.ybrowser.intent.action.CAMERA_SEARCH")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .tagged(from, UltConst.EVENT_VALUE_SEARCH_WIDGET_CAMERA_SEARCH)
        // Intent matching ignores extras, so the camera taps of two widgets differ only in their
        // request code: "widget_search" gets 303, and any other from, such as "widget_portal",
        // gets 306.
        return PendingIntent.getActivity(context, if (from == "widget_search") 303 else 306, intent, PendingIntentFlags.flags())
    }

    /**
     * NEW_TASK with CLEAR_TASK clears any activities already in the task the setting screen starts
     * in, so the screen opens alone in it.
     */
    fun getColorSettingIntent(context: Context): PendingIntent {
        val intent = Intent(context, SearchWidgetColorSettingActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        return PendingIntent.getActivity(context, 307, intent, PendingIntentFlags.flags())
    }
}
