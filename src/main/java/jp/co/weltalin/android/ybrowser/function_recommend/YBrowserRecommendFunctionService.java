/*
 * Schedules and cancels two recommendation alarms, one for the app badge and one for the
 * status-bar notification, and each fires a pending intent at
 * YBrowserRecommendFunctionNotificationIntentService. onHandleIntent cancels both alarms when the
 * "action" extra is "cancel". Otherwise it schedules them, but only when a preference flag is set.
 * Fire times come from two date strings stored in preferences, and dates not after the current
 * time are skipped. createPendingIntent is shared by scheduling and cancelling, so both build
 * matching pending intents.
 */
package jp.co.weltalin.android.ybrowser.function_recommend;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import jp.co.weltalin.android.ybrowser.DateFormats;
import jp.co.weltalin.android.ybrowser.YBrowserPreferenceManager;
import jp.co.weltalin.android.ybrowser.common.AlarmScheduler;
import jp.co.weltalin.android.ybrowser.report.ErrorReporter;

/**
 * 機能リコメンド(アプリバッジ・通知バー通知)用の {@link IntentService} です
 */
public class YBrowserRecommendFunctionService extends IntentService {

    public YBrowserRecommendFunctionService() {
        super("RecommendFunctionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A null intent is ignored, and any action value other than "cancel", including a missing
        // one, goes to the scheduling branch.
        if (intent != null) {
            final String action = intent.getStringExtra("action");
            if ("cancel".equals(action)) {
                cancelAlarms(this);

            } else {
                // 一回でもオンにしたユーザのアラームをセットする
                YBrowserPreferenceManager pref = YBrowserPreferenceManager.getInstance();
                if (pref.getBoolean("firstboot_notification_recommend_dialog")) {
                    scheduleAlarms(this);
                }
            }
        }
    }

    /**
     * 機能リコメンドの通知バー通知とアプリバッジの2つを設定した日時にアラームをセットします
     *
     * @param context コンテキスト
     */
    public void scheduleAlarms(Context context) {
        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        PendingIntent badgeIntent = createPendingIntent(context, "recommend_function_badge");
        // The stored string must parse with DateFormats.format. A missing value is expected to
        // surface as the NullPointerException caught below, which is reported through
        // ErrorReporter here but only printed for the notification day.
        String badgeDay = YBrowserPreferenceManager.getInstance().getString("firstboot_badge_day");
        try {
            Date date = DateFormats.format.parse(badgeDay);
            Date nowDate = new Date();
            // Only future dates are scheduled: if firstboot_badge_day parses to yesterday,
            // after(nowDate) is false and no badge alarm is set.
            if (date.after(nowDate)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                alarmScheduler.schedule(1, calendar.getTimeInMillis(), badgeIntent);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // 日付が取得できない場合はエラーを報告する
            ErrorReporter.report(context, new RuntimeException("DateFormat Exception badgeDay:" + badgeDay, e));
            e.printStackTrace();
        }

        // Has its own try block, so a bad badge date does not stop the notification alarm from
        // being scheduled.
        PendingIntent notificationIntent = createPendingIntent(context, "recommend_function_notification");
        String notifyDay = YBrowserPreferenceManager.getInstance().getString("firstboot_notification_day");
        try {
            Date date = DateFormats.format.parse(notifyDay);
            Date nowDate = new Date();
            if (date.after(nowDate)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                alarmScheduler.schedule(1, calendar.getTimeInMillis(),
                        notificationIntent);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 機能リコメンドの通知バー通知とアプリバッジの2つをキャンセルします
     *
     * @param context コンテキスト
     */
    public static void cancelAlarms(Context context) {
        // Rebuilds the same pending intents as scheduleAlarms, so the cancel matches the alarms
        // set there; both types are cancelled unconditionally, whether or not they were scheduled.
        PendingIntent badgeIntent = createPendingIntent(context, "recommend_function_badge");
        final AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        alarmScheduler.cancel(badgeIntent);
        PendingIntent notificationIntent = createPendingIntent(context, "recommend_function_notification");
        alarmScheduler.cancel(notificationIntent);
    }

    /**
     * 機能リコメンド用 {@link PendingIntent} を生成します
     *
     * @param context コンテキスト
     * @param type    intentType は recommend_function_badge または recommend_function_notification
     * @return PendingIntent
     */
    public static PendingIntent createPendingIntent(Context context, String type) {
        // Notification用の IntentService を起動
        Intent intent = new Intent(context, YBrowserRecommendFunctionNotificationIntentService.class);
        // The type takes part in intent equality, so the badge and notification pending intents
        // stay distinct even though both use request code 0. FLAG_UPDATE_CURRENT then updates an
        // existing match rather than making a new one.
        intent.setType(type);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
}
