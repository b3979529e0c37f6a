/*
 * Posts a heads-up security report notification that compares scan counts for the last two weeks.
 * notifyIfNeeded allows at most one report per day, using a stored timestamp. It fetches both
 * weekly counts concurrently off the main thread, then calls showNotification on the main thread,
 * with or without a percentage change. showNotification fills a custom RemoteViews layout, posts
 * it under a fixed id and records the posting time that the daily check reads. cancelNotification
 * removes the notification by that same id.
 */
package jp.co.weltalin.android.ybrowser.security

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.SecurityPreference
import jp.co.weltalin.android.ybrowser.room.usecase.SecurityReportUseCase
import jp.co.weltalin.android.ybrowser.ult.SecurityCheckLogger
import kotlin.math.abs
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pendingintent.PendingIntentFlags

object SecurityReportNotification {

    // Used both as the notification id and as the PendingIntent request code
    private const val NOTIFICATION_ID = 217

    /**
     * 86,400,000 ms; the minimum gap notifyIfNeeded enforces between reports.
     */
    private val ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1)

    /**
     * A null percentDiff selects the generic message and "result" button text. A value selects the
     * up or down message and the "block" button text.
     */
    fun showNotification(context: Context, percentDiff: Int? = null) {
        val securityPreference = SecurityPreference(context)

        val notificationManager =
            ContextCompat.getSystemService(context, NotificationManager::class.java)
                ?: return

        val securityUse = NotificationChannelId.SECURITY_REPORT_NOTIFICATION
        val notificationLayout =
            RemoteViews(context.packageName, R.layout.notification_security_report).apply {
                // The whole layout is the tap target; it opens the report screen on the LAST_WEEK
                // tab.
                setOnClickPendingIntent(R.id.layout_security_report, createContentIntent(context))

                if (percentDiff != null) {
                    // Only negative values choose the "down" string, so 0 shows the "up" message
                    // with "0". abs drops the sign, leaving direction to the string choice.
                    setTextViewText(
                        R.id.text_message,
                        context.getString(
                            if (percentDiff < 0) R.string.notification_security_report_message_down else R.string.notification_security_report_message_up,
                            abs(percentDiff).toString()
                        )
                    )
                    setTextViewText(
                        R.id.text_button,
                        context.getString(R.string.notification_security_report_button_text_block)
                    )
                } else {
                    setTextViewText(
                        R.id.text_message,
                        context.getString(R.string.notification_security_report_message)
                    )
                    setTextViewText(
                        R.id.text_button,
                        context.getString(R.string.notification_security_report_button_text_result)
                    )
                }
            }

        val notification = NotificationCompat.Builder(context, securityUse.id)
            .setCustomContentView(notificationLayout)
            .setSmallIcon(R.drawable.ic_notification_white)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setGroupSummary(true)
            .setGroup(securityUse.id)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12(API level 31) 以降は ヘッドアップ通知のレイアウトが別途必要となる
            notification.setCustomHeadsUpContentView(notificationLayout)
        }

        // The channel is created before every notify so it exists on first use.
        notificationManager.createNotificationChannel(
            securityUse.createChannel(
                context.getString(R.string.setting_security_report_notification),
                NotificationManager.IMPORTANCE_HIGH
            )
        )
        // Reusing the fixed id replaces any report already showing instead of stacking a second
        // one.
        notificationManager.notify(NOTIFICATION_ID, notification.build())

        SecurityCheckLogger(context).sendNotificationShow()
        // Written only after posting, so a run with nothing to report leaves the timestamp
        // unchanged and the next call queries again.
        securityPreference.setLastReportMillis(System.currentTimeMillis())
    }

    fun cancelNotification(context: Context) {
        val notificationManager =
            ContextCompat.getSystemService(context, NotificationManager::class.java)
                ?: return
        notificationManager.cancel(NOTIFICATION_ID)
    }

    fun notifyIfNeeded(context: Context) {
        val securityPreference = SecurityPreference(context)
        val currentTimeMillis = System.currentTimeMillis()
        // abs means a stored time up to one day in the future (for example, after the clock moved
        // back) also suppresses the report.
        if (abs(currentTimeMillis - securityPreference.getLastReportMillis()) < ONE_DAY_MILLIS) {
            return
        }

        // This is a standalone scope, not bound to any lifecycle, so the work continues after the
        // caller returns; cancel() at the end cancels this scope once it is done.
        CoroutineScope(Dispatchers.Default).launch {
            // Both counts start before either is awaited, so the two queries run in parallel.
            val lastWeek = async {
                SecurityReportUseCase(context).countWeeklyScanSuspend(type = SecurityReportWeekType.LAST_WEEK)
            }
            val beforeLastWeek = async {
                SecurityReportUseCase(context).countWeeklyScanSuspend(type = SecurityReportWeekType.BEFORE_LAST_WEEK)
            }

            val lastWeekTotal = lastWeek.await()
            val beforeLastWeekTotal = beforeLastWeek.await()

            // No scans last week means no notification at all.
            if (lastWeekTotal != 0) {
                // A zero count for the week before last would divide by zero, so that case falls
                // back to the message without a percentage.
                if (beforeLastWeekTotal != 0) {
                    // Example: 15 and 10 give (1.5 − 1) × 100 = 50. 5 and 8 give (0.625 − 1) × 100
                    // = −37.5, which ceil rounds to −37.
                    val percentDiff =
                        ceil((lastWeekTotal.toDouble() / beforeLastWeekTotal.toDouble() - 1) * 100).toInt()
                    // showNotification builds views and posts the notification, so it is switched
                    // to the main dispatcher.
                    withContext(Dispatchers.Main) {
                        showNotification(
                            context,
                            percentDiff
                        )
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        showNotification(context)
                    }
                }
            }

            cancel()
        }
    }

    /**
     * NOTIFICATION_ID doubles as the request code, so each call yields a PendingIntent for the
     * same slot.
     */
    private fun createContentIntent(context: Context): PendingIntent {
        return PendingIntent.getActivity(
            context,
            NOTIFICATION_ID,
            SecurityReportActivity.createIntent(
                context,
                SecurityReportWeekType.LAST_WEEK,
                SecurityReportActivity.From.NOTIFICATION
            ),
            PendingIntentFlags.flags()
        )
    }

}
