/*
 * Schedules a ten-minute alarm that broadcasts back to this receiver, and clears notification
 * flags when notifications are dismissed. When the alarm fires, onReceive sends a login-service
 * broadcast inside the app's own package. Dismiss actions built through createActionPendingIntent
 * clear the matching preference flag. Buzz and pickup dismissals stop there, while temperature,
 * battery and plain alarm broadcasts also send the login broadcast.
 */
package jp.co.weltalin.android.ybrowser;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import pendingintent.PendingIntentFlags;
import jp.co.weltalin.android.ybrowser.common.AlarmScheduler;
import jp.co.weltalin.android.ybrowser.preference.AppPreferences;
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference;

public class YBrowserReceiver extends BroadcastReceiver {

    private static final long TEN_MINUTES_MS = TimeUnit.MINUTES.toMillis(10);

    //10分後に再びアラームをセットする
    public static void scheduleAlarm(Context context) {
        AlarmScheduler alarmService = new AlarmScheduler(context);
        // scheduleAlarm and cancelAlarm use the same request code 0 and an identical intent, so
        // they resolve to the same PendingIntent. Cancelling first leaves at most one pending
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, YBrowserReceiver.class), PendingIntentFlags.flags());
        alarmService.cancel(pendingIntent);
        // ELAPSED_REALTIME counts time since boot, including sleep, but does not wake the device.
        // The alarm fires ten minutes after this call, or later if the device is asleep at that
        // time.
        alarmService.scheduleWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + TEN_MINUTES_MS, pendingIntent);
    }

    // Cancels the alarm set by scheduleAlarm
    public static void cancelAlarm(Context context) {
        AlarmScheduler alarmService = new AlarmScheduler(context);
        // Must build the same intent and request code as scheduleAlarm, or the cancel will not
        // match the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, YBrowserReceiver.class), PendingIntentFlags.flags());
        alarmService.cancel(pendingIntent);
    }

    //指定されたアクションの関数を呼び出すPendingIntentを生成します。
    public static PendingIntent createActionPendingIntent(Context context, String action, int requestCode) {
        // Intents with different actions already give distinct PendingIntents; requestCode further
        // separates ones that share the same action.
        Intent intent = new Intent(context, YBrowserReceiver.class);
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntentFlags.flags());
    }

    /**
     * Sends the login service broadcast to this app's own package.
     */
    public static void sendLoginTimerBroadcast(Context context) {
        Intent intent = new Intent("jp.co.weltalin.android.ybrowser.LOGIN_SERVICE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("what", "10_minute_later");
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An alarm broadcast carries no action, so it passes every branch and reaches the login
        // broadcast.
        String action = intent.getAction();
        if ("jp.co.weltalin.android.ybrowser.action.DELETE_BUZZ".equals(action)) {
            AppPreferences appPreferences = new AppPreferences(context);
            appPreferences.clearLatestBuzzNotificationExists();
            // Buzz and pickup dismissals return here and send no login broadcast; temperature and
            // battery dismissals continue on to it.
            return;
        } else if ("jp.co.weltalin.android.ybrowser.action.DELETE_PICKUP".equals(action)) {
            AppPreferences appPreferences = new AppPreferences(context);
            appPreferences.clearPickupNotificationExists();
            return;
        } else if ("jp.co.weltalin.android.ybrowser.action.DELETE_TEMPERATURE".equals(action)) {
            DeviceCheckerPreference preference = new DeviceCheckerPreference(context);
            preference.clearTemperatureNotification();
        } else if ("jp.co.weltalin.android.ybrowser.action.DELETE_BATTERY_LOW".equals(action)) {
            DeviceCheckerPreference preference = new DeviceCheckerPreference(context);
            preference.clearBatteryNotification();
        }
        sendLoginTimerBroadcast(context);
    }
}
