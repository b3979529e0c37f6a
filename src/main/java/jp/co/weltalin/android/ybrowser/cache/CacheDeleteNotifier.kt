/*
 * Posts a reminder notification when the app's cache has grown large. checkAndNotify returns early
 * unless the setting is on and shouldNotify allows it, meaning a weekday and at least two days
 * since the last notice. It then asks AppCache for the full cache size and, from the callback,
 * calls showNotification when the size is 50 MB or more. showNotification builds a custom layout
 * whose highlight text, color and icon switch at 100 MB, posts it under id 216, logs it and stores
 * the time that gates later checks. cancelNotification removes the notification with the same id.
 */
package jp.co.weltalin.android.ybrowser.cache

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Typeface
import android.icu.util.Calendar
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import pendingintent.PendingIntentFlags
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.CacheDeleteLogger
import kotlin.math.abs

object CacheDeleteNotifier {
    /**
     * 2 days = 172,800,000 ms.
     */
    private val RENOTIFY_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(2)

    fun checkAndNotify(context: Context) {
        AppPreferences(context).apply {
            if (!isCacheNotificationEnabled()) {
                return
            }

            if (!shouldNotify(getCacheNotificationLastTimeMillis())) {
                return
            }
        }
        // The result arrives through the callback. A failed scan or a small cache posts nothing
        // and leaves the stored time unchanged, so the next check scans again.
        AppCache(context).getCacheSize(AppCache.CacheType.FULL, object : AppCache.FileScanCallback {
            override fun onMessage(message: String) { }

            override fun onTotalSize(totalSize: Long) {
                // NOTE: 50 MB = 50 * 1024 * 1024
                if (!isLargeCache(totalSize)) {
                    return
                }

                showNotification(context, totalSize)
            }

            override fun onFailed() { }
        })
    }

    fun showNotification(context: Context, totalSize: Long) {
        // Without a NotificationManager, nothing is posted, logged or recorded.
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return

        val channelId = NotificationChannelId.CACHE_DELETE_NOTIFICATION
        val notificationLayout = RemoteViews(
            context.packageName,
            R.layout.notification_cache_delete
        ).apply {
            val contentIntent = createContentIntent(context)
            setOnClickPendingIntent(R.id.layout_cache_delete, contentIntent)
            var highlightText = context.getString(R.string.notification_cache_delete_highlight)
            var highlightColor = ContextCompat.getColor(context, R.color.notification_cache_delete_text_highlight)
            val iconRes: Int
            // 100 × 1024 × 1024 = 104,857,600 bytes. Sizes from 50 MB up to that limit keep the
            // default highlight text, the default color and the mid icon.
            if (totalSize >= 100 * 1024 * 1024) {
                highlightText = context.getString(R.string.notification_cache_delete_highlight_high)
                highlightColor = ContextCompat.getColor(context, R.color.notification_cache_delete_text_highlight_high)
                iconRes = R.drawable.ic_cache_delete_high
            } else {
                iconRes = R.drawable.ic_cache_delete_mid
            }
            val fullMessage = context.getString(R.string.notification_cache_delete_message, highlightText)
            // The highlight is placed into the message through a format argument and then located
            // by its first occurrence, so the bold and color spans cover exactly that phrase.
            val startIndex = fullMessage.indexOf(highlightText)
            val endIndex = startIndex + highlightText.length
            val spannableMessage = SpannableString(fullMessage).apply {
                setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(ForegroundColorSpan(highlightColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            setTextViewText(R.id.text_message, spannableMessage)

            setImageViewResource(R.id.image_cache_delete, iconRes)
        }
        val builder = NotificationCompat.Builder(context, channelId.id)
            .setCustomContentView(notificationLayout)
            .setSmallIcon(R.drawable.ic_notification_cache_delete)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setChannelId(channelId.id)

        // On Android 12 and later, the same layout is also used as the expanded view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setCustomBigContentView(notificationLayout)
        }

        val channelName = context.getString(R.string.setting_cache_delete_notification)
        val channel = channelId.createChannel(channelName, NotificationManager.IMPORTANCE_HIGH)
        // Android accepts re-creating an existing channel and does not reset the user's settings
        // for it, so this runs on every notice.
        notificationManager.createNotificationChannel(channel)
        // The id 216 is shared with cancelNotification and the content PendingIntent. Posting
        // again replaces any notice still shown.
        notificationManager.notify(216, builder.build())

        CacheDeleteLogger(context).logNotificationShow()

        val appPreferences = AppPreferences(context)
        val now = System.currentTimeMillis()
        // The time is recorded only after posting, and shouldNotify measures the two-day interval
        // from it.
        appPreferences.setCacheNotificationLastTimeMillis(now)
    }

    fun cancelNotification(context: Context) {
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
        notificationManager.cancel(216)
    }

    fun shouldNotify(lastNotifyTimeMillis: Long): Boolean {
        if (isWeekend()) {
            return false
        }

        val now = System.currentTimeMillis()
        return !isWithinInterval(
            currentTimeMillis = now,
            lastTimeMillis = lastNotifyTimeMillis
        )
    }

    private fun isWeekend(): Boolean {
        // Uses the device's default time zone and locale, so "weekend" follows local time.
        val calendar = Calendar.getInstance()
        return when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY, Calendar.SATURDAY -> true
            else -> false
        }
    }

    private fun isWithinInterval(currentTimeMillis: Long, lastTimeMillis: Long): Boolean {
        // abs makes a stored time in the future also count as recent. For example, last = now + 1
        // day gives 1 day, which is under 2 days, so no notice is sent.
        val interval = abs(currentTimeMillis - lastTimeMillis)
        return interval < RENOTIFY_INTERVAL_MILLIS
    }

    private fun createContentIntent(context: Context): PendingIntent {
        val intent = SettingNavigationActivity.createIntent(
            context,
            SettingNavigationActivity.SettingScreen.CACHE_DELETE_SETTING,
            true
        )
        // The request code 216 matches the notification id.
        return PendingIntent.getActivity(
            context,
            216,
            intent,
            PendingIntentFlags.flags()
        )
    }

    fun isLargeCache(totalSizeByte: Long): Boolean {
        // 50 × 1024 × 1024 = 52,428,800 bytes, and the bound is inclusive.
        return totalSizeByte >= 50 * 1024 * 1024
    }
}
