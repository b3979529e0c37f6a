/*
 * Keeps at most one ongoing quick-tool notification under a fixed id, either posting it or
 * cancelling it depending on whether it is enabled. When enabled, refreshNotification picks a
 * layout item, either the date-based one or the default. It then either starts a cache-size scan
 * whose CacheSizeCallback posts the notification, or posts straight away with a cache size of 0.
 * postNotification reads the stored mail count, bundles everything into QuickToolSearchData and
 * registers the channel before building and sending the notification. On Android 12 (S) and later,
 * the collapsed view hides the settings button and the expanded view shows it; earlier versions
 * get a single view.
 */
package jp.co.weltalin.android.ybrowser.notification.quicktool.search

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.cache.AppCache
import jp.co.weltalin.android.ybrowser.cache.CacheDeleteNotifier
import jp.co.weltalin.android.ybrowser.mail.MailCountUpdater
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

object QuickToolSearchNotifier {
    /**
     * Cancel and notify share this one id, so each post replaces the previous notification and
     * cancelNotification removes it.
     */
    private const val NOTIFICATION_ID = 101

    // 設定ボタンを非表示にしたRemoteViews
    private fun createHiddenSettingsViews(context: Context, data: QuickToolSearchData): RemoteViews =
        QuickToolSearchViews.createRemoteViews(
            context = context,
            data = data
        ).apply {
            // createRemoteViews makes the settings frame visible as its last step, so this hide
            // must run after it returns.
            setViewVisibility(R.id.frame_notification_settings, View.GONE)
        }

    private fun cancelNotification(context: Context) {
        ContextCompat.getSystemService(context, NotificationManager::class.java)?.cancel(NOTIFICATION_ID)
    }

    /**
     * The S check here must match the one in QuickToolSearchViews; otherwise the views would show
     * or hide the wrong controls.
     */
    private fun buildNotification(context: Context, data: QuickToolSearchData): Notification {
        val views = QuickToolSearchViews.createRemoteViews(context, data)
        return NotificationCompat.Builder(context, NotificationChannelId.QUICK_TOOL_SEARCH.id).apply {
            setOngoing(true)
            setOnlyAlertOnce(false)
            setSmallIcon(R.drawable.ic_notification_white)
            priority = NotificationCompat.PRIORITY_MIN
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setAutoCancel(true)
            setChannelId(NotificationChannelId.QUICK_TOOL_SEARCH.id)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                setCustomContentView(createHiddenSettingsViews(context, data))
                setCustomBigContentView(views)
            } else {
                setCustomContentView(views)
            }
        }.build()
    }

    private fun postNotification(context: Context, forceRemoveBadge: Boolean, layoutItem: QuickToolLayoutItem, totalCacheSize: Long) {
        // If no NotificationManager is returned, nothing is posted and no error is logged.
        ContextCompat.getSystemService(context, NotificationManager::class.java)?.let { manager ->
            val widgetPreferences = WidgetPreferences(context)
            // Only the upper bound is clamped: a stored count of 250 becomes 100, while 0 stays 0
            // and hides the mail badge.
            val count = MailCountUpdater.getStoredCount(widgetPreferences).coerceAtMost(100)
            val data = QuickToolSearchData(
                displayMailCount = count,
                forceRemoveBadge = forceRemoveBadge,
                totalCacheSize = totalCacheSize,
                layoutItem = layoutItem
            )
            val channel = NotificationChannelId.QUICK_TOOL_SEARCH.createChannel(
                context.getString(R.string.notification_setting_title_search)
            )
            // The channel is registered on every post, before notify, so the id passed to the
            // builder always refers to a created channel.
            manager.createNotificationChannel(channel)
            // Failures in cancelling, building the views or notifying are logged and swallowed. If
            // the cancel succeeds but notify throws, no notification is left showing.
            try {
                cancelNotification(context)
                manager.notify(NOTIFICATION_ID, buildNotification(context, data))
            } catch (ex: Exception) {
                ErrorLogger.d(ex)
            }
        }
    }

    private fun refreshNotification(context: Context, forceRemoveBadge: Boolean) {
        val pref = AppPreferences(context)
        val layoutItem = if (pref.isSearchNotificationAutoChange()) {
            QuickToolLayoutItem.getItemForDate()
        } else {
            QuickToolLayoutItem.DEFAULT
        }

        // When a scan is started, the notification is posted from CacheSizeCallback rather than
        // here. A size of 0 means the cache badge stays hidden.
        if (CacheDeleteNotifier.shouldNotify(pref.getCacheQuickToolLastTimeMillis())) {
            AppCache(context).getCacheSize(
                cacheType = AppCache.CacheType.FULL,
                fileScanCallback = CacheSizeCallback(context, forceRemoveBadge, layoutItem)
            )
        } else {
            postNotification(context, forceRemoveBadge, layoutItem, 0)
        }
    }

    @JvmStatic
    fun updateNotification(context: Context) {
        val isEnabled = AppPreferences(context).isSearchNotificationEnabled()
        applyNotificationState(context, isEnabled)
    }

    @JvmStatic
    fun applyNotificationState(context: Context, isEnabled: Boolean, forceRemoveBadge: Boolean = false) {
        if (isEnabled) {
            refreshNotification(context, forceRemoveBadge)
        } else {
            cancelNotification(context)
        }
    }

    /**
     * totalCacheSize is either 0 (no cache badge) or a size that isLargeCache accepted.
     * displayMailCount is at most 100.
     */
    data class QuickToolSearchData(
        val displayMailCount: Int,
        val forceRemoveBadge: Boolean,
        val totalCacheSize: Long,
        val layoutItem: QuickToolLayoutItem
    )

    private class CacheSizeCallback(
        private val context: Context,
        private val forceRemoveBadge: Boolean,
        private val layoutItem: QuickToolLayoutItem
    ) : AppCache.FileScanCallback {
        override fun onTotalSize(totalSize: Long) {
            // Sizes below the large-cache threshold are posted as 0, so only large caches produce
            // a badge and a size label.
            if (CacheDeleteNotifier.isLargeCache(totalSize).not()) {
                postNotification(context, forceRemoveBadge, layoutItem, 0)
            } else {
                postNotification(context, forceRemoveBadge, layoutItem, totalSize)
            }
        }

        /**
         * A failed scan still posts the notification, just without a cache badge.
         */
        override fun onFailed() {
            postNotification(context, forceRemoveBadge, layoutItem, 0)
        }

        /**
         * Per-file scan progress is not needed for the notification.
         */
        override fun onMessage(fileName: String) {
            // Do nothing
        }
    }
}
