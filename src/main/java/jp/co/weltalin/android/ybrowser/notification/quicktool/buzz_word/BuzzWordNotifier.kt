/*
 * Posts a single ongoing notification with up to four buzz words in a custom layout. Each word
 * opens the browser with its URL, the header opens BaumActivity, and a settings button opens
 * QuickToolSettingActivity. The same RemoteViews build is used for every layout. On Android S and
 * later a second copy with the settings button hidden becomes the collapsed view, and the full
 * copy becomes the expanded view. The isWithinDisplayLimit flag chooses between the badge and
 * plain icons, both in the layout and in the status bar. Both show and cancel use the fixed
 * NOTIFICATION_ID, so a new show replaces the earlier notification.
 */
package jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import jp.co.weltalin.android.ybrowser.QuickToolSettingActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetWord
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolPendingIntents
import pendingintent.PendingIntentFlags

class BuzzWordNotifier(private val context: Context) {

    fun cancel() {
        val manager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
        manager.cancel(NOTIFICATION_ID)
    }

    fun show(wordList: List<BuzzTweetWord>?, isWithinDisplayLimit: Boolean) {
        // A null or empty list posts nothing and leaves any notification already shown in place;
        // only cancel removes it.
        if (wordList.isNullOrEmpty()) {
            return
        }

        val manager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return

        val views = buildViews(wordList, isWithinDisplayLimit)

        val channelId = NotificationChannelId.QUICK_TOOL_BUZZ
        val builder = NotificationCompat.Builder(context, channelId.id)
            .setOngoing(true)
            .setShowWhen(false)
            .setSmallIcon(getStatusBarIconResId(isWithinDisplayLimit))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setGroup(channelId.id)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setCustomContentView(buildViewsHidingSettings(wordList, isWithinDisplayLimit))
            builder.setCustomBigContentView(views)
        } else {
            builder.setCustomContentView(views)
        }

        val name = context.getString(R.string.notification_setting_title_buzz_tweet)
        // The channel is registered before every notify, so posting to channelId.id always finds
        // it, even on the first call.
        manager.createNotificationChannel(channelId.createChannel(name))
        try {
            manager.notify(NOTIFICATION_ID, builder.build())
        } catch (e: Throwable) {
            // 通知の表示で例外が発生しても復旧できないので無視する
        }
    }

    // S+ の通常表示用に設定ボタンを隠した RemoteViews
    private fun buildViewsHidingSettings(wordList: List<BuzzTweetWord>, isWithinDisplayLimit: Boolean): RemoteViews {
        // Each call to buildViews returns a new RemoteViews, so hiding the settings frame here
        // leaves it visible in the expanded view.
        val views = buildViews(wordList, isWithinDisplayLimit)
        views.setViewVisibility(R.id.frame_notification_settings, View.GONE)
        return views
    }

    private fun buildViews(wordList: List<BuzzTweetWord>, isWithinDisplayLimit: Boolean): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.notification_buzz_tweet)
        views.setImageViewResource(R.id.iv_buzz, getIconResId(isWithinDisplayLimit))

        // List position maps to slot, so only the first four words are used. With two words, only
        // the first and second slots get text and a click target; the other two keep the layout's
        // defaults.
        listOf(
            R.id.text_quick_tool_buzz_first,
            R.id.text_quick_tool_buzz_second,
            R.id.text_quick_tool_buzz_third,
            R.id.text_quick_tool_buzz_forth,
        ).forEachIndexed { index: Int, viewId: Int ->
            val word = wordList.getOrNull(index) ?: return@forEachIndexed
            // The slot index goes into the intent extras so the launched activity can tell which
            // position was tapped.
            views.setOnClickPendingIntent(viewId, createPendingIntent(index, word.getUrl()))
            views.setTextViewText(viewId, word.buzzWord)
        }

        views.setOnClickPendingIntent(
            R.id.layout_quick_tool_buzz_top,
            QuickToolPendingIntents.getBaumPendingIntent(context, REQUEST_CODE_BAUM, BaumActivity.From.QUICK_TOOL_BUZZ)
        )

        views.setOnClickPendingIntent(
            R.id.frame_notification_settings,
            QuickToolSettingActivity.createPendingIntent(context, REQUEST_CODE_SETTINGS)
        )
        // Visibility is set explicitly so every buildViews result shows the button;
        // buildViewsHidingSettings then overrides it for the collapsed view.
        views.setViewVisibility(R.id.frame_notification_settings, View.VISIBLE)

        return views
    }

    private fun createPendingIntent(index: Int, url: String): PendingIntent {
        val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
            .apply {
                action = "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.buzztweet"
                // Rewrites the marker ybrowser_and_ext_buzz to ybrowser_and_quicktool_buzz. A URL
                // without the marker passes through unchanged.
                data = Uri.parse(url.replace("ybrowser_and_ext_buzz", "ybrowser_and_quicktool_buzz"))
                putExtra("widget_button_index", index)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        // All words share request code 0. Their intents still differ in data, so
        // Intent.filterEquals keeps each PendingIntent distinct; two words with the same URL would
        // share one.
        return PendingIntent.getActivity(context, 0, intent, PendingIntentFlags.flags())
    }

    /**
     * The badge icon marks the within-limit state inside the layout.
     */
    private fun getIconResId(isWithinDisplayLimit: Boolean): Int =
        if (isWithinDisplayLimit) {
            R.drawable.ic_quick_buzz_badge
        } else {
            R.drawable.ic_quick_buzz
        }

    /**
     * The status-bar icon follows the same flag, using the dotted variant when within the limit.
     */
    private fun getStatusBarIconResId(isWithinDisplayLimit: Boolean): Int =
        if (isWithinDisplayLimit) {
            R.drawable.ic_notification_bar_buzz_dot
        } else {
            R.drawable.ic_notification_bar_buzz
        }

    companion object {
        /**
         * A fixed ID lets each show replace the earlier notification and lets cancel find it.
         */
        private const val NOTIFICATION_ID = 201
        private const val REQUEST_CODE_BAUM = 110
        private const val REQUEST_CODE_SETTINGS = 111
    }
}
