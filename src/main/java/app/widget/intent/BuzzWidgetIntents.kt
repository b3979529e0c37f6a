/*
 * Builds the PendingIntents behind each tap area of the buzz widget. Taps that open a screen go
 * through activity, which starts the browser or search screen in a new task after tagged has added
 * the widget's FROM and EVENT extras. The reload and paging arrows go through broadcast, which
 * sends a bare action back to BuzzWidgetProvider. Each entry point uses its own request code, so
 * the system keeps their PendingIntents apart.
 */
package app.widget.intent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.appwidget.provider.BuzzWidgetProvider
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.ult.UltConst
import pendingintent.PendingIntentFlags

/** The buzz widget's taps: activities tagged "widget_buzz", and its own broadcasts. */
object BuzzWidgetIntents {
    /**
     * Sets FROM to the fixed "widget_buzz" and EVENT to the given name; putExtra returns the same
     * intent, so calls can chain after it.
     */
    private fun Intent.tagged(event: String): Intent =
        putExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM", "widget_buzz")
            .putExtra("jp.co.weltalin.android.ybrowser.intent.extra.EVENT", event)

    /**
     * Widget taps start from outside any activity, so the started activity needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private fun activity(context: Context, requestCode: Int, intent: Intent): PendingIntent =
        PendingIntent.getActivity(context, requestCode, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntentFlags.flags())

    /**
     * An explicit intent to BuzzWidgetProvider with no extras; only the action tells reload, left
     * and right apart.
     */
    private fun broadcast(context: Context, requestCode: Int, action: String): PendingIntent =
        PendingIntent.getBroadcast(context, requestCode, Intent(context, BuzzWidgetProvider::class.java).setAction(action), PendingIntentFlags.flags())

    /** The slot index goes in the extra WidgetEventLog.logBuzzWordClick reads. */
    fun getBuzzWordIntent(context: Context, url: Uri, index: Int): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW, url, context, YBrowserBrowserMainActivity::class.java)
            .putExtra("ybrowser.widgets.extra.buzz.word", index)
            .tagged("buzz_word")
        // Each slot gets its own request code, for example index 2 gives 352, so the slots'
        // PendingIntents stay separate.
        return activity(context, 350 + index, intent)
    }

    fun getBuzzOpenIntent(context: Context): PendingIntent =
        activity(context, 360, Intent(context, YBrowserBrowserMainActivity::class.java).tagged("open_browser"))

    fun getBuzzTextSearchIntent(context: Context): PendingIntent =
        activity(context, 361, WidgetIntentFactory.searchIntent(context, CallFrom.WIDGET_BUZZ_SEARCH_TEXT_WINDOW, false, 3, UltConst.EVENT_VALUE_SEARCH_WIDGET_SEARCH)
            .tagged(UltConst.EVENT_VALUE_SEARCH_WIDGET_SEARCH.value))

    fun getBuzzVoiceSearchIntent(context: Context): PendingIntent =
        activity(context, 362, WidgetIntentFactory.searchIntent(context, CallFrom.WIDGET_BUZZ_SEARCH_VOICE_WINDOW, true, 3, UltConst.EVENT_VALUE_SEARCH_WIDGET_VOICE_SEARCH)
            .tagged(UltConst.EVENT_VALUE_SEARCH_WIDGET_VOICE_SEARCH.value))

    /** The camera button of the search box. */
    fun getBuzzWidgetIntent(context: Context): PendingIntent =
        activity(context, 363, Intent(context, YBrowserBrowserMainActivity::class.java)
            .setAction("jp.co.weltalin.android.ybrowser.intent.action.CAMERA_SEARCH")
            .tagged(UltConst.EVENT_VALUE_SEARCH_WIDGET_CAMERA_SEARCH.value))

    /**
     * Request codes 364 to 366 keep the three broadcasts apart from each other and from the
     * activity taps.
     */
    fun getBuzzReloadIntent(context: Context): PendingIntent = broadcast(context, 364, "buzz.reload")

    fun getBuzzLeftIntent(context: Context): PendingIntent = broadcast(context, 365, "buzz.left")

    fun getBuzzRightIntent(context: Context): PendingIntent = broadcast(context, 366, "buzz.right")
}
