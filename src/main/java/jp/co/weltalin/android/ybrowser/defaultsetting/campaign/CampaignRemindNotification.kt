/*
 * Builds and posts the campaign reminder notification. The worker calls remindIfNeeded, which
 * reads the remind type from preferences. It returns early before 7:00, for NONE, or for a
 * DEFAULT_BROWSER reminder that has already been shown; otherwise it calls showNotification.
 * showNotification creates the channel, builds a notification whose tap opens the stepladder
 * setting screen for that type, posts it, updates preferences and logs the event.
 * CampaignRemindType pairs the title and message resources with an event name.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.coupon.NotificationFactory
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import pendingintent.PendingIntentFlags
import java.util.Calendar

@Suppress("unused")
object CampaignRemindNotification {

    enum class CampaignRemindType(@StringRes val titleRes: Int, @StringRes private val msgRes: Int, val eventName: String) {
        NONE(
            R.string.notification_title_campaign_setting,
            R.string.notification_msg_campaign_setting,
            "",
        ),
        DEFAULT_BROWSER(
            R.string.notification_title_campaign_setting,
            R.string.notification_msg_campaign_setting,
            "notify_202208_remind_setting",
        ),
        TRY(
            R.string.notification_title_campaign_how_to,
            R.string.notification_msg_campaign_try_format,
            "notify_202208_remind_how_to",
        ),
        TRY_AGAIN(
            R.string.notification_title_campaign_try,
            R.string.notification_msg_campaign_try_format,
            "notify_202208_remind_try",
        );

        /**
         * TRY and TRY_AGAIN format the number of missions left into the message: totalLimit minus
         * clearedCount, for example 12 - 5 = 7. The other types use the message unformatted.
         */
        fun createNotifyMessage(context: Context): String {
            return when (this) {
                TRY, TRY_AGAIN -> {
                    context.getString(msgRes, MissionType.totalLimit() - CampaignPreferences(context).clearedCount)
                }
                else -> {
                    context.getString(msgRes)
                }
            }
        }

        companion object {
            /**
             * Matches the exact, case-sensitive constant name. Null or unknown strings fall back
             * to NONE.
             */
            fun fromName(type: String?): CampaignRemindType {
                return values().find { it.name == type } ?: NONE
            }
        }
    }

    fun showNotification(context: Context, remindType: CampaignRemindType) {
        // Without a NotificationManager, nothing is shown and no preferences are changed.
        val manager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return

        val channelId = NotificationChannelId.CAMPAIGN_NOTIFICATION
        channelId.createChannel(context.getString(R.string.notification_setting_title_campaign), NotificationManager.IMPORTANCE_HIGH).apply {
            manager.createNotificationChannel(this)
        }

        val title = context.getString(remindType.titleRes)
        val notifyMsg = remindType.createNotifyMessage(context)

        val settingIntent = CampaignDefaultSettingStepladderActivity.createIntent(context, remindType)

        val titleCharacterSequence = NotificationFactory.colorTitle(context, title, ContextCompat.getColor(context, R.color.pickup_ranking_contents))
        val notification = NotificationCompat.Builder(context, channelId.id).apply {
            setTicker(title)
            setContentTitle(titleCharacterSequence)
            setContentText(notifyMsg)
            // The fixed request code 213 means every reminder shares one PendingIntent slot for
            // this activity intent.
            setContentIntent(PendingIntent.getActivity(context, 213, settingIntent, PendingIntentFlags.flags()))
            setAutoCancel(true)
            setSmallIcon(R.drawable.ic_notification_white)
            setWhen(System.currentTimeMillis())
            // 0 is NotificationCompat.PRIORITY_DEFAULT, and 1 below is VISIBILITY_PUBLIC.
            setPriority(0)
            setVisibility(1)
            setGroupSummary(true)
            setGroup(channelId.id)
        }.build()

        // The fixed id 212 makes each new reminder replace the previous one instead of stacking.
        manager.notify(212, notification)

        val preferences = CampaignPreferences(context)
        // Only DEFAULT_BROWSER is marked as shown, matching the check in remindIfNeeded, so that
        // type is posted once; the other types can be posted on every run.
        if (remindType == CampaignRemindType.DEFAULT_BROWSER) {
            preferences.markRemindShown()
        }
        // Runs for every remind type, after the notification has been posted.
        preferences.saveTimeForEntry()

        CampaignLogger(context).logRemindShow(remindType)
    }

    fun remindIfNeeded(context: Context) {
        // Uses the device's local hour, so a worker run at 6:55 does nothing and the reminder
        // waits for a later run.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 7) {
            return
        }

        val preferences = CampaignPreferences(context)
        val remindType = preferences.remindType
        if (remindType == CampaignRemindType.NONE) {
            return
        }

        if (remindType == CampaignRemindType.DEFAULT_BROWSER && preferences.isRemindShown) {
            return
        }

        showNotification(context, remindType)
    }
}
