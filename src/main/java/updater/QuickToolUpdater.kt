/*
 * Keeps an ongoing notification bar of trending words in step with the quick-tool switch. update
 * checks the switch through SuggestionDialog.isEnabled and cancels the bar when the switch is off.
 * When it is on, update asks PickupRankingLoader for rankings, and the callback runs later. On a
 * non-empty list, show fills the bar's word slots and a settings button with PendingIntents, then
 * posts the bar. Cancel and notify use the same id, so each successful show replaces the previous
 * bar instead of adding a second one.
 */
package updater

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import burst.SuggestionDialog
import jp.co.weltalin.android.ybrowser.QuickToolSettingActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingLoader
import jp.co.weltalin.android.ybrowser.util.SearchResultUrlBuilder
import pendingintent.PendingIntentFlags

/**
 * The trending-words (burst) quick tool: while its switch is on, a bar with the first four words of
 * the current ranking, each opening its search in a new tab; switched off, the bar is removed. A
 * failed ranking request leaves the bar as it was.
 */
object QuickToolUpdater {
    /**
     * This is the one id used by both cancel and notify. Changing it would leave an older bar
     * posted under the old id.
     */
    private const val NOTIFICATION_ID = 202
    private const val REQUEST_CODE_SETTINGS = 112

    @JvmStatic
    fun update(context: Context) {
        // If the NotificationManager cannot be obtained, nothing happens at all, not even the
        // cancel.
        val manager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
        if (!SuggestionDialog.isEnabled(context)) {
            manager.cancel(NOTIFICATION_ID)
            return
        }
        PickupRankingLoader.getInstance().requestRankings(context, object : PickupRankingLoader.RankingCallback {
            override fun onRankingsLoaded(list: MutableList<String>) {
                // Only a non-empty ranking is shown. An empty list, like a failure, leaves any
                // earlier bar untouched.
                if (list.isNotEmpty()) show(context, manager, list)
            }

            override fun onRankingsFailed() = Unit
        })
    }

    private fun show(context: Context, manager: NotificationManager, words: List<String>) {
        val views = RemoteViews(context.packageName, R.layout.notification_buzz_tweet)
        views.setImageViewResource(R.id.iv_buzz, R.drawable.ic_quick_buzz)
        // The slots are filled in order from indexes 0 to 3. With six words, only the first four
        // are used. With two words, slots 2 and 3 get neither text nor a click intent, so they
        // keep what the layout defines.
        listOf(
            R.id.text_quick_tool_buzz_first,
            R.id.text_quick_tool_buzz_second,
            R.id.text_quick_tool_buzz_third,
            R.id.text_quick_tool_buzz_forth,
        ).forEachIndexed { index, viewId ->
            val word = words.getOrNull(index) ?: return@forEachIndexed
            views.setTextViewText(viewId, word)
            views.setOnClickPendingIntent(viewId, createWordIntent(context, index, word))
        }
        views.setOnClickPendingIntent(
            R.id.frame_notification_settings,
            QuickToolSettingActivity.createPendingIntent(context, REQUEST_CODE_SETTINGS)
        )
        val channelId = NotificationChannelId.QUICK_TOOL_BURST
        val builder = NotificationCompat.Builder(context, channelId.id)
            .setOngoing(true)
            .setShowWhen(false)
            .setSmallIcon(R.drawable.ic_notification_bar_buzz)
            .setCustomContentView(views)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setGroup(channelId.id)
        // The channel must exist before notify on Android 8 and later, so it is created on every
        // show.
        manager.createNotificationChannel(channelId.createChannel(context.getString(R.string.notification_setting_title_burst)))
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    /** The launch handler reads the burst action, the slot index for its log, and the search URL. */
    private fun createWordIntent(context: Context, index: Int, word: String): PendingIntent {
        val intent = Intent(context, YBrowserBrowserMainActivity::class.java).apply {
            action = "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.burst"
            data = SearchResultUrlBuilder(word).buildUri()
            putExtra("widget_button_index", index)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Request code 0 is the same for every slot. Intent matching ignores extras, so the index
        // extra alone would not keep the four PendingIntents apart. They differ only because each
        // word builds a different data URI.
        return PendingIntent.getActivity(context, 0, intent, PendingIntentFlags.flags())
    }
}
