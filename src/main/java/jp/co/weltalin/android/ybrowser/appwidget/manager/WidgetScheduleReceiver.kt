/*
 * Turns schedule-request broadcasts into worker scheduling: each recognised action string calls
 * the schedule method of one worker, news, fortune, weather or mail count, with the receiving
 * context.
 */
package jp.co.weltalin.android.ybrowser.appwidget.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import jp.co.weltalin.android.ybrowser.appwidget.fortune.FortuneWorker
import jp.co.weltalin.android.ybrowser.appwidget.news.RssReaderWorker
import jp.co.weltalin.android.ybrowser.appwidget.weathers.WeatherWorker
import jp.co.weltalin.android.ybrowser.mail.MailCountCoroutineWorker

class WidgetScheduleReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent carries no action, so nothing is scheduled.
        if (intent == null) return
        val action = intent.action
        // Actions are compared exactly, and any other action is ignored; the four strings differ,
        // so one broadcast schedules at most one worker.
        if ("ybrowser.widgets.action.schedule.request.rss.news" == action) {
            RssReaderWorker.schedule(context)
        }
        if ("ybrowser.widgets.action.schedule.request.fortune" == action) {
            FortuneWorker.schedule(context)
        }
        if ("ybrowser.widgets.action.schedule.request.weather" == action) {
            WeatherWorker.schedule(context)
        }
        if ("ybrowser.widgets.action.schedule.request.mail.tpoint" == action) {
            MailCountCoroutineWorker.schedule(context)
        }
    }
}
