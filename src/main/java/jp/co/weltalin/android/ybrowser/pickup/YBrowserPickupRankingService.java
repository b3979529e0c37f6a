/*
 * Keeps the daily alarms that start YBrowserPickupRankingNotificationIntentService in line with
 * the pickup ranking settings. scheduleAll first moves older preference flags into the settings
 * list and saves it. It then starts this service once per setting with a time id, and adds a
 * cancel action for disabled ones. onHandleIntent turns each request into a repeating daily alarm
 * a little before that time, or cancels it. Each alarm's PendingIntent uses the time string as the
 * intent type, so alarms for different times stay separate and a new one for the same time
 * replaces the old.
 */
package jp.co.weltalin.android.ybrowser.pickup;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import jp.co.weltalin.android.ybrowser.YBrowserApplication;
import jp.co.weltalin.android.ybrowser.YBrowserPreferenceManager;
import jp.co.weltalin.android.ybrowser.common.AlarmScheduler;
import jp.co.weltalin.android.ybrowser.util.ClockTime;

public class YBrowserPickupRankingService extends IntentService {
    public YBrowserPickupRankingService() {
        super("PickupService");
    }

    public static void scheduleAll(PickupRankingSettingList pickupRankingSettings) {
        // 昔の設定保存方法から変換
        migrateSettings(pickupRankingSettings);

        Context appContext = YBrowserApplication.getInstance();
        pickupRankingSettings.save();

        for (PickupRankingSetting setting : pickupRankingSettings) {
            Intent service = new Intent(appContext, YBrowserPickupRankingService.class);
            String timeId = setting.getTime().getText();
            // Both branches send the time id. Only cancel adds the "action" extra, which
            // onHandleIntent checks first.
            if (setting.isEnabled()) {
                // 通知スケジュールを登録
                service.putExtra("EXTRA_KEY_TIME", timeId);
                appContext.startService(service);
            } else {
                // 通知スケジュールをキャンセル
                service.putExtra("EXTRA_KEY_TIME", timeId);
                service.putExtra("action", "cancel");
                appContext.startService(service);
            }
        }
    }

    private static void migrateSettings(PickupRankingSettingList pickupRankingSettings) {
        YBrowserPreferenceManager pm = YBrowserPreferenceManager.getInstance();
        final String CURRENT_PREFKEY = "YBrowser_NotificationPickupWordEnable";
        // An older boolean key enabled the evening notification. Once it has been carried into the
        // list, it is removed so this runs only once.
        boolean evenningEnabled = pm.getBoolean(CURRENT_PREFKEY, false);
        YBrowserApplication appContext = YBrowserApplication.getInstance();

        // 夕方上昇通知の設定引き継ぎ。
        if (evenningEnabled) {
            pickupRankingSettings.setEnabled(PickupRankingSettingList.PickupRankId.EVENING, true);
            pm.remove(CURRENT_PREFKEY);

            // スケジュールしなおし
            PendingIntent eveningAlarmIntent = createPendingIntent(appContext);
            AlarmScheduler scheduler = new AlarmScheduler(appContext);
            // Cancels the alarm that was registered with the untyped intent from
            // createPendingIntent, which does not match the typed alarms.
            scheduler.cancel(eveningAlarmIntent);

            String oldSetting = pickupRankingSettings.get(PickupRankingSettingList.PickupRankId.EVENING).getTime().getText();
            scheduleAlarm(appContext, oldSetting);
        }

        // 8時通知のスケジュールをリセットする。
        cancelDefaultAlarm(appContext);

        // 8時通知の引き継ぎを試みる。
        PickupRankingSetting setting = new PickupRankingSetting(PickupRankingSettingList.PickupRankId.MORNING, new ClockTime("8:00"));
        // An earlier morning setting stored for 8:00 is copied into the list as enabled, and is
        // then cleared so it is not read again.
        if (setting.isEnabled()) {
            pickupRankingSettings.setEnabled(PickupRankingSettingList.PickupRankId.MORNING, true);
            setting.clear();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An IntentService can be handed a null intent, and then nothing happens.
        if(intent != null) {
            if("cancel".equals(intent.getStringExtra("action"))) {
                cancelAlarm(this, intent.getStringExtra("EXTRA_KEY_TIME"));
            } else {
                scheduleAlarm(this, intent.getStringExtra("EXTRA_KEY_TIME"));
            }
        }
    }

    private static void scheduleAlarm(Context context, String value) {
        // アラーム登録処理
        PendingIntent pi = createTimedPendingIntent(context, value);

        // 渡された時刻を使う。
        if (value == null) {
            return;
        }

        // 渡された時刻が解釈できるならそのまま。
        int hourOfDay;
        try {
            // If ClockTime rejects the value with IllegalArgumentException, no alarm is set.
            hourOfDay = new ClockTime(value).getHour();
        } catch (IllegalArgumentException ex) {
            return;
        }

        AlarmScheduler scheduler = new AlarmScheduler(context);

        Calendar calendar = Calendar.getInstance();
        // The base time is five minutes before the hour. For hour 0 the lenient Calendar rolls -1
        // back to 23:55 on the previous day.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay - 1);
        calendar.set(Calendar.MINUTE, 55);

            // 通知時刻に遅刻してしまった場合は、次の日に持ち越す。
        if (calendar.getTimeInMillis() < new Date().getTime()) {
            calendar.add(Calendar.DATE, 1);
            }

        // The delay is 0 to 899999 ms, so for "8:00" the first alarm fires between 07:55 and just
        // before 08:10.
        long randomDelay = randomDelay(15 * 60 * 1000); // 最大15分(15 * 60 * 1000ms)の遅延
        long scheduleTime = calendar.getTimeInMillis() + randomDelay;
        final long ONE_DAY = 24 * 60 * 60 * 1000; // 1日(24 * 60 * 60 * 1000ms)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // RTC alarms do not wake the device. Each one repeats every day from the first,
            // delayed time.
            scheduler.setRepeatingOnKitKat(AlarmManager.RTC, scheduleTime, ONE_DAY, pi);
        } else {
            scheduler.setRepeating(AlarmManager.RTC, scheduleTime, ONE_DAY, pi);
        }
    }

    private static void cancelAlarm(Context context, String value) {
        // アラームキャンセル処理
        PendingIntent pi = createTimedPendingIntent(context, value);

        AlarmScheduler scheduler = new AlarmScheduler(context);
        scheduler.cancel(pi);
    }

    private static PendingIntent createTimedPendingIntent(Context context, String value) {
        Intent i = new Intent(context, YBrowserPickupRankingNotificationIntentService.class);

        // 幾つのアラームを登録してもいいなるようにintentは保持して、アラームは時刻ごとに上書きする。
        if (!TextUtils.isEmpty(value)) {
            // The type counts in intent matching, so each time string gets its own PendingIntent
            // even though the request code is always 0. An empty or null value leaves the type
            // unset.
            i.setType(value);
        }
        i.putExtra("EXTRA_KEY_TIME", value);

        final int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pi = PendingIntent.getService(context, 0, i, flag);
        return pi;
    }

    private static PendingIntent createPendingIntent(Context context) {
        Intent notificationServiceIntent = new Intent(context, YBrowserPickupRankingNotificationIntentService.class);
        final int requestCode = 0;
        // Has no type and no extras, matching how the older evening alarm was registered so that
        // it can be cancelled.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, notificationServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    private static void cancelDefaultAlarm(Context appContext) {
        // Uses "8:00" as the type, so only the alarm registered with that exact string is
        // cancelled.
        cancelAlarm(appContext, "8:00");
    }

    private static int randomDelay(final int maxMilliseconds) {
        // Returns 0 up to max-1 milliseconds.
        return new Random().nextInt(maxMilliseconds);
    }
}
