/*
 * Shows and cancels the campaign lots notification. showLotsNotification builds a custom
 * RemoteViews layout whose tap launches the main browser activity with ACTION_LOTS and the stored
 * campaign id as intent data. It posts the notification under a fixed id and logs the show.
 * cancelNotification removes it by that same id and is called by
 * CampaignUiHelper.handleIntentCampaign.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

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
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import pendingintent.PendingIntentFlags

object CampaignNotificationHelper {

    /**
     * Used both as the notification id and as the PendingIntent request code, so a new lots
     * notification replaces the previous one in place.
     */
    private const val NOTIFICATION_CAMPAIGN_ID = 212
    private const val ACTION_LOTS = "jp.co.weltalin.android.ybrowser.CampaignNotification.lot"

    @JvmStatic
    fun cancelNotification(context: Context) {
        // Returns silently when no NotificationManager is available.
        val service = ContextCompat.getSystemService(context, NotificationManager::class.java)
                ?: return
        service.cancel(NOTIFICATION_CAMPAIGN_ID)
    }

    private fun createCollapsedViews(context: Context, url: String): RemoteViews {
        return createLotsRemoteViews(context, url).apply {
            // The collapsed view reuses the full layout but hides the lots image, keeping the same
            // tap target.
            setViewVisibility(R.id.image_lots, View.GONE)
        }
    }

    private fun createLotsPendingIntent(context: Context, url: String): PendingIntent {
        val intent = Intent(context, YBrowserBrowserMainActivity::class.java).apply {
            action = ACTION_LOTS
            // The url argument becomes the intent data; showLotsNotification passes the stored
            // lastCampaignId here.
            data = Uri.parse(url)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        return PendingIntent.getActivity(
                context,
                NOTIFICATION_CAMPAIGN_ID,
                intent,
                PendingIntentFlags.flags()
        )
    }

    private fun createLotsRemoteViews(context: Context, url: String): RemoteViews {
        return RemoteViews(context.packageName, R.layout.notification_campaign_lots).apply {
            setViewVisibility(R.id.image_lots, View.VISIBLE)
            setOnClickPendingIntent(
                    R.id.layout_default_campaign,
                    createLotsPendingIntent(context, url)
            )
        }
    }

    fun showLotsNotification(context: Context) {
        val service = ContextCompat.getSystemService(context, NotificationManager::class.java)
                ?: return

        val notificationChannelId = NotificationChannelId.CAMPAIGN_NOTIFICATION
        val title = context.getString(R.string.notification_setting_title_lots)
        // The channel is created on every call, before the campaign id check, so it exists even
        // when the method returns without notifying.
        service.createNotificationChannel(notificationChannelId.createChannel(title, NotificationManager.IMPORTANCE_HIGH))
        val prefs = CampaignPreferences(context)
        // Without a stored campaign id, nothing is shown and no show event is logged.
        val campaignId = prefs.lastCampaignId ?: return

        val remoteViews = createLotsRemoteViews(context, campaignId)

        val builder = NotificationCompat.Builder(context, notificationChannelId.id)
                .setContentTitle(title)
                .setOngoing(true)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_white)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setGroup(notificationChannelId.id)

        val contentTitle = context.getString(R.string.title_menu_campaign_lots)
        with(builder) {
            // From VERSION_CODES.S the notification gets separate custom expanded and collapsed
            // views. Older versions get the title as content text, the menu title as sub text and
            // the full layout as the only custom view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                setCustomBigContentView(remoteViews)
                setCustomContentView(createCollapsedViews(context, campaignId))
            } else {
                setContentText(title)
                setSubText(contentTitle)
                setCustomContentView(remoteViews)
            }
        }
        // Posting under the fixed id replaces an earlier lots notification, and the show event is
        // logged only after notify returns.
        service.notify(NOTIFICATION_CAMPAIGN_ID, builder.build())
        CampaignLogger(context).logLotsShow()
    }
}
