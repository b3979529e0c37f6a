/*
 * Receives the alarm broadcast that carries a serialized EverydayLot, posts its notification and
 * schedules the next one. notifyLot posts the notification, then asks the lot for tomorrow's lot.
 * schedule sets an RTC_WAKEUP alarm whose broadcast comes back to this same receiver, so one lot
 * starts a daily chain that stops once getTomorrowLot returns null. The notification, its tap
 * intent and the alarm all use request or id 301, so each new round replaces the previous one.
 */
package jp.co.weltalin.android.ybrowser.ad.zubatoku.everyday;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.Serializable;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.common.IntentFactory;
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId;
import pendingintent.PendingIntentFlags;

/**
 * 毎日くじブロードキャストレシーバー
 *
 */
public class EverydayLotAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, final Intent intent) {
        Serializable serializable = intent.getSerializableExtra("intent_key_every_day_lot");
        // instanceof also rejects null, so intents without a lot, or with another type, are
        // ignored.
        if (serializable != null && serializable instanceof EverydayLot) {
            EverydayLot lot = (EverydayLot) serializable;
            new EverydayLotNotifier(context).notifyLot(lot);
        }

    }
}

/**
 * Posts a lot's notification (a tap opens the lot's page) and sets the alarm that brings
 * tomorrow's lot back to {@link EverydayLotAlarmReceiver}.
 */
final class EverydayLotNotifier {
    private static final int NOTIFICATION_ID = 301;
    private final Context context;

    EverydayLotNotifier(Context context) {
        this.context = context;
    }

    void notifyLot(EverydayLot lot) {
        NotificationManager manager = ContextCompat.getSystemService(context, NotificationManager.class);
        if (manager != null) {
            NotificationChannelId channelId = NotificationChannelId.CAMPAIGN_NOTIFICATION;
            // Creating a channel that already exists is allowed; the system then updates only its
            // name and description.
            manager.createNotificationChannel(channelId.createChannel(
                    context.getString(R.string.notification_setting_title_lots), NotificationManager.IMPORTANCE_DEFAULT));
            // A tap opens the lot's URI through the browser intent built by IntentFactory.
            PendingIntent open = PendingIntent.getActivity(context, NOTIFICATION_ID,
                    IntentFactory.createBrowserIntentWithOptions(context, lot.getUri()), PendingIntentFlags.flags());
            // The fixed id means a new lot's notification replaces the previous one instead of
            // stacking.
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, channelId.getId())
                    .setTicker(lot.getTicker())
                    .setContentTitle(lot.getTitle())
                    .setContentText(lot.getMessage())
                    .setSmallIcon(R.drawable.ic_notification_white)
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build());
        }
        // Tomorrow's lot is scheduled even when no NotificationManager was found.
        EverydayLot tomorrow = lot.getTomorrowLot();
        if (tomorrow != null) {
            schedule(tomorrow);
        }
    }

    void schedule(EverydayLot lot) {
        Intent intent = new Intent(context, EverydayLotAlarmReceiver.class).putExtra("intent_key_every_day_lot", lot);
        // Same target, action and request code each time, so this returns the existing
        // PendingIntent. FLAG_UPDATE_CURRENT swaps its extras for the new lot, and set() with it
        // replaces any pending alarm.
        PendingIntent alarm = PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent,
                PendingIntentFlags.compatFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        AlarmManager alarmManager = ContextCompat.getSystemService(context, AlarmManager.class);
        if (alarmManager != null) {
            // RTC_WAKEUP uses wall-clock time and wakes the device. On newer Android versions
            // set() may deliver the alarm later than asked.
            alarmManager.set(AlarmManager.RTC_WAKEUP, lot.getTimeInMillis(), alarm);
        }
    }
}
