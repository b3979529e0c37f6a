package app.widget.intent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.widget.WidgetIntentHelper
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.appwidget.news.RssReaderWorker
import pendingintent.PendingIntentFlags

object NewsWidgetIntents {
    /**
     * The template the news rows fill in with their link (setOnClickFillInIntent); it must stay
     * mutable so the fill-in data can be merged.
     */
    fun getNewsFillInIntent(context: Context, appWidgetId: Int, widgetType: Int): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW, null, context, YBrowserBrowserMainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        WidgetIntentHelper.putFromAndEvent(intent, widgetType, "news")
        return PendingIntent.getActivity(context, 330 + appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }

    /** The news icon opens the news top page. */
    fun getNewsIntent(context: Context, widgetType: Int): PendingIntent {
        val intent = WidgetIntentFactory.createUrlIntent(context, "https://news.portal.example/", widgetType, "news_icon")
        return PendingIntent.getActivity(context, 340 + widgetType, intent, PendingIntentFlags.flags())
    }

    /** Reload: the broadcast that schedules the RSS fetch. */
    fun getRssReaderIntent(context: Context): PendingIntent = RssReaderWorker.createPendingIntent(context)
}
