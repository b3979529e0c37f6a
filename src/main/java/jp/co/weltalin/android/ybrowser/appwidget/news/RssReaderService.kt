/*
 * Refreshes the news widget's RSS feeds on a JobIntentService worker thread: the category indexes
 * chosen in WidgetPreferences are turned into RSS URLs and handed to RssManager. schedule enqueues
 * this work directly, while createScheduledIntent builds the broadcast that WidgetScheduleReceiver
 * gets for periodic refreshes.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.appwidget.manager.WidgetScheduleReceiver
import jp.co.weltalin.android.ybrowser.common.JobId
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import pendingintent.PendingIntentFlags

class RssReaderService : JobIntentService() {

    /**
     * The intent's action is not checked, so any enqueued intent triggers a fetch.
     */
    override fun onHandleWork(intent: Intent) {
        val pref = WidgetPreferences(this)
        val enabledCategories = NewsCategory.getRssUrls(pref.newsCategoryIndexes)
        val rssManager = RssManager(this)
        rssManager.fetch(enabledCategories)
    }

    companion object {

        @JvmField
        val REFRESH_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(30)

        fun schedule(context: Context) {
            val intent = buildRequestIntent(context)
            JobIntentService.enqueueWork(
                context,
                RssReaderService::class.java,
                JobId.of(RssReaderService::class.java),
                intent
            )
        }

        private fun buildRequestIntent(context: Context) =
            Intent(context, RssReaderService::class.java).apply {
                action =
                    "ybrowser.widgets.action.request.rss.news"
            }

        fun createScheduledIntent(context: Context): PendingIntent {
            val intent =
                Intent(
                    context,
                    WidgetScheduleReceiver::class.java
                )
                    .apply {
                        action =
                            "ybrowser.widgets.action.schedule.request.rss.news"
                    }
            // The fixed request code and action identify this PendingIntent, so repeated calls
            // return the same one.
            return PendingIntent.getBroadcast(
                context,
                483473419,
                intent,
                PendingIntentFlags.flags()
            )
        }

    }
}
