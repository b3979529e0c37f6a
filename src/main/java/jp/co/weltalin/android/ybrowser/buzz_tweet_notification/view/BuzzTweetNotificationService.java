/*
 * Sets an hourly alarm that starts this IntentService, and each run asks
 * LatestBuzzWordNotification to show its notification if needed. scheduleRepeating and
 * cancelRepeating both build their PendingIntent through createPendingIntent. The cancel therefore
 * targets the same service intent and request code that the schedule used.
 */
package jp.co.weltalin.android.ybrowser.buzz_tweet_notification.view;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.ybrowser.notification.buzzword.LatestBuzzWordNotification;
import jp.co.weltalin.android.ybrowser.common.AlarmScheduler;

/**
 * 通知を行うサービス
 */
public class BuzzTweetNotificationService extends IntentService {

    public BuzzTweetNotificationService() {
        super(BuzzTweetNotificationService.class.getSimpleName());
    }

    /**
     * 通知スケジューリング<br/>
     * 1時間後から1時間ごとにアラーム発動
     * @param context コンテキスト
     */
    public static void scheduleRepeating(Context context) {
        // 1時間ごとにアラーム発動
        PendingIntent pendingIntent = createPendingIntent(context);
        AlarmScheduler scheduler = new AlarmScheduler(context);
        // RTC uses wall-clock time and does not wake a sleeping device. The first alarm fires
        // 3,600,000 ms (one hour) from now and then repeats every 3,600,000 ms.
        scheduler.setRepeating(
                AlarmManager.RTC,
                System.currentTimeMillis() + 3600000L,
                3600000L,
                pendingIntent);
    }

    /**
     * 通知スケジューリングをキャンセルする
     * @param context コンテキスト
     */
    public static void cancelRepeating(Context context) {
        PendingIntent pendingIntent = createPendingIntent(context);
        AlarmScheduler scheduler = new AlarmScheduler(context);
        scheduler.cancel(pendingIntent);
    }

    /**
     * PendingIntent生成
     * @param context コンテキスト
     */
    public static PendingIntent createPendingIntent(Context context) {
        Intent buzzIntent = new Intent(context, BuzzTweetNotificationService.class);
        // The fixed request code -1 and the identical intent make every call resolve to the same
        // PendingIntent. FLAG_UPDATE_CURRENT keeps that existing one instead of creating another.
        return PendingIntent.getService(context, -1, buzzIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 通知のアラーム処理
     * @param intent インテント
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, so this call does not block the UI thread.
        LatestBuzzWordNotification.Companion.showIfNeeded(this, true);
    }
}
