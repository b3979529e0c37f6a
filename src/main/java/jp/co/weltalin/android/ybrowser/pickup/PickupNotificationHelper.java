/*
 * Builds and posts a single custom notification showing up to two rising search keywords, each
 * opening the main activity with a search for that word. Keywords arrive either from
 * fetchAndShowPickup, which asks PickupRankingLoader and posts only a non-empty list, or from
 * sendPickupNotification, which first limits posting to once an hour using a stored time. Both
 * paths end in postPickupNotification, which skips hours before 6:00, picks the time-of-day period
 * and posts under id 203; cancelPickupNotification removes that same id.
 */
package jp.co.weltalin.android.ybrowser.pickup;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;
import androidx.core.app.NotificationCompat;
import pendingintent.PendingIntentFlags;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity;
import jp.co.weltalin.android.ybrowser.YBrowserReceiver;
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId;
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingSettingList.PickupRankPeriod;
import jp.co.weltalin.android.ybrowser.preference.AppPreferences;
import jp.co.weltalin.android.ybrowser.preference.PickupRankingSettings;
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger;
import jp.co.weltalin.android.ybrowser.util.CrashReporter;
import jp.co.weltalin.android.ybrowser.util.ErrorLogger;
import jp.co.weltalin.android.ybrowser.util.SearchResultUrlBuilder;

public class PickupNotificationHelper {

    /**
     * 急上昇通知を表示します
     *
     * @param context Context
     * @param keywords 急上昇ワード
     */
    static void showPickupNotification(Context context, List keywords) {
        // Unlike sendPickupNotification, this path applies no hourly rate limit.
        PickupNotificationHelper.postPickupNotification(context, keywords);
    }

    /**
     * 急上昇通知をキャンセルします
     *
     * @param context Context
     */
    public static void cancelPickupNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // 203 is the id postPickupNotification passes to notify, so this removes the notification
        // it posted.
        manager.cancel(203);
    }

    private static PendingIntent createPickupIntent(
            final Context context,
            final String keyword,
            final PickupRankPeriod period
    ) {
        Intent intent = new Intent(context, YBrowserBrowserMainActivity.class);
        // The activity receives the keyword as "query" and the period as its numeric id, e.g. 1
        // for DAYTIME.
        intent.putExtra("query", keyword);
        intent.putExtra("EXTRA_PICKUP_RANKING_TIME", period.getId());
        // Each keyword gets its own data URI; since PendingIntent matching compares intent data,
        // two different keywords yield two distinct PendingIntents even though both use request
        // code 203.
        intent.setData(buildPickupUri(keyword));
        intent.setAction("jp.co.weltalin.android.ybrowser.notification.pickup_ranking");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return PendingIntent.getActivity(
                context, 203, intent, PendingIntentFlags.flags());
    }

    private static RemoteViews buildRemoteViews(
            final Context context,
            final List<String> keywords,
            final PickupRankPeriod period
    ) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_pickup);

        int[] ids = {R.id.text_pickup_word_1, R.id.text_pickup_word_2};
        // Fills at most two text views and stops early when fewer keywords exist; with one keyword
        // the second view keeps whatever the layout defines.
        for (int i = 0; i < 2 && keywords.size() > i; i++) {
            int id = ids[i];
            String keyword = keywords.get(i);
            PendingIntent pickupIntent = createPickupIntent(context, keyword, period);
            views.setTextViewText(id, keyword);
            views.setOnClickPendingIntent(id, pickupIntent);
        }

        return views;
    }

    private static Uri buildPickupUri(String word) {
        // Builds the same search parameters as PickupRankingLoader.buildBurstUrl, plus the
        // realtime flag.
        SearchResultUrlBuilder urlBuilder = new SearchResultUrlBuilder(word)
                .addFromParam("ybrowser_and_ext");
        urlBuilder.addRkfFlag()
                .addParam("sks", "bzw")
                .addRealtimeFlag();
        return urlBuilder.buildUri();
    }

    private static int getPickupIcon(PickupRankPeriod period) {
        switch (period) {
            case DAYTIME: return R.drawable.ic_notification_burst_daytime;
            case EVENING: return R.drawable.ic_notification_burst_evening;
            default:
                return R.drawable.ic_notification_burst_morning;
        }
    }

    public static void sendPickupNotification(Context context, List<String> keywords) {
        PickupRankingSettings settings = new PickupRankingSettings(context);
        int currentTime = (int)(System.currentTimeMillis() / 1000);
        // 前回表示時刻からレートを制限する
        // 前回表示時刻 ~ 1時間は重複させない
        int interval = 3600;
        // Math.abs also blocks when the stored time lies ahead of now; e.g. stored 10,000 s and
        // now 12,000 s gives 2,000 < 3,600, so nothing is posted.
        if (Math.abs(currentTime - settings.getPickupRankingNotificationTimeSeconds()) < interval) {
            // About one blocked call in ten is reported to CrashReporter as a duplicate send,
            // sampling rather than reporting each one.
            if(new Random().nextInt(10)==0) {
                CrashReporter.recordException(context, new Exception("PickUpNotification send double"));
            }
            return;
        }
        // 今回の表示時刻を保存
        settings.setPickupRankingNotificationTimeSeconds(currentTime);

        // The time is stored before posting, so a call that postPickupNotification drops for being
        // before 6:00 still starts a new one-hour window.
        PickupNotificationHelper.postPickupNotification(context, keywords);
    }

    public static void fetchAndShowPickup(final Context context) {
        PickupRankingLoader
            .getInstance()
            .requestRankings(context, new PickupRankingLoader.RankingCallback() {
                @Override
                public void onRankingsLoaded(List<String> keywords) {
                    // Only a non-empty keyword list leads to a notification; a failed load posts
                    // nothing.
                    if (keywords != null && !keywords.isEmpty()) {
                        PickupNotificationHelper.showPickupNotification(context, keywords);
                    }
                }

                @Override
                public void onRankingsFailed() {
                    // nop
                }
            });
    }

    private static void postPickupNotification(Context context, List<String> keywords) {
        // 表示時間帯を6時~23:59に限定
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 0 to 5 post nothing, so periodForHour's before-6 EVENING branch is not reached
        // from here.
        if (hourOfDay < 6) {
            return;
        }

        // セットアップ情報取得
        PickupRankPeriod period = PickupRankingSettingList.periodForHour(hourOfDay);
        String title = context.getString(R.string.notification_pickup_ticker);
        RemoteViews layout = PickupNotificationHelper.buildRemoteViews(context, keywords, period);
        // keywords must be non-empty here, as get(0) throws on an empty list; the first word
        // becomes the content text below Android 12.
        String keyword = keywords.get(0);

        NotificationChannelId channelId = NotificationChannelId.PICKUP_RANKING_NOTIFICATION;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId.getId());
        // The delete intent comes from YBrowserReceiver with the DELETE_PICKUP action and request
        // code 203, and the large icon changes with the period.
        builder.setTicker(title)
                .setDeleteIntent(YBrowserReceiver.createActionPendingIntent(context, "jp.co.weltalin.android.ybrowser.action.DELETE_PICKUP", 203))
                    .setAutoCancel(true)
                    .setCustomContentView(layout)
                    .setSmallIcon(R.drawable.ic_notification_white)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getPickupIcon(period)))
                    .setWhen(System.currentTimeMillis())
                    .setChannelId(channelId.getId())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Below Android 12 (S), the title and first keyword are set separately; from S on, the
        // same layout is also the expanded view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            builder.setContentTitle(title);
            builder.setContentText(keyword);
        } else {
            builder.setCustomBigContentView(layout);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The channel is registered just before each notify so posting has a channel to target
            // on versions that require one.
            manager.createNotificationChannel(channelId.createChannel(context.getString(R.string.notification_setting_title_pickup_ranking)));
            manager.notify(203, builder.build());

            // Show logging and the existence flag happen only when a manager was found; a null
            // manager only logs an error.
            new UltEventLogger(context).sendPickupShow(period);

            new AppPreferences(context).markPickupNotificationExists();
        } else {
            new ErrorLogger().logError("notificationManager is null");
        }
    }
}
