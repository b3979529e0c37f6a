/*
 * Builds and posts the pickup-ranking notification, which shows the top keywords of a ranking and
 * opens a search in the browser when one is tapped. scheduleIfPermitted checks the user's
 * notification permit and then enqueues work for this class. The work method g and
 * fetchAndShowRanking both fetch a ranking and hand it to buildAndPostNotification. Only g goes
 * through sendThrottledNotification, which keeps a shared timestamp so that the notification is
 * posted at most once per hour. The number 203 is used as the notification ID and the request code
 * in both cancelNotification and the intents, so all of these refer to the same notification.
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

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.w_2;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import pendingintent.PendingIntentFlags;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity;
import jp.co.weltalin.android.ybrowser.YBrowserReceiver;
import jp.co.weltalin.android.ybrowser.common.JobId;
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId;
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermit;
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermitFetcher;
import jp.co.weltalin.android.ybrowser.preference.AppPreferences;
import jp.co.weltalin.android.ybrowser.preference.PickupRankingPrefs;
import jp.co.weltalin.android.ybrowser.ult.PickupRankingTracker;
import jp.co.weltalin.android.ybrowser.util.ErrorReporter;
import jp.co.weltalin.android.ybrowser.util.DebugLogger;
import jp.co.weltalin.android.ybrowser.util.UrlBuilder;

import kotlin.Unit;

public class PickupRankingNotificationIntentService extends w_2 {
    /**
     * Removes the notification that buildAndPostNotification posts under ID 203.
     */
    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getApplicationContext().getSystemService("notification")).cancel(203);
    }

    /**
     * All keywords share request code 203, but each intent gets a different data URI from
     * buildPickupUri. Android counts the data when it matches PendingIntents, so each keyword
     * keeps its own intent and one does not replace another.
     */
    private static PendingIntent createContentIntent(Context context, String query, PickupRankingSettingList.PickupRankPeriod pickupRankingSetting) {
        Intent intent = new Intent(context, YBrowserBrowserMainActivity.class);
        intent.putExtra("query", query);
        intent.putExtra("EXTRA_PICKUP_RANKING_TIME", pickupRankingSetting.getId());
        intent.setData(buildPickupUri(query));
        intent.setAction("jp.co.weltalin.android.ybrowser.notification.pickup_ranking");
        intent.setFlags(67108864);
        return PendingIntent.getActivity(context, 203, intent, PendingIntentFlags.flags());
    }

    /**
     * Fills at most two text views, stopping at whichever is shorter, the ID array or the ranking.
     * For example, a one-item ranking sets only text_pickup_word_1, and the second view keeps its
     * layout default.
     */
    private static RemoteViews buildRemoteViews(Context context, List<String> ranking, PickupRankingSettingList.PickupRankPeriod setting) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_pickup);
        int[] idLargeView = {R.id.text_pickup_word_1, R.id.text_pickup_word_2};
        for (int i = 0; i < idLargeView.length && ranking.size() > i; i++) {
            int id = idLargeView[i];

            String keyword = ranking.get(i);
            PendingIntent pendingIntent = createContentIntent(context, keyword, setting);
            remoteViews.setTextViewText(id, keyword);
            remoteViews.setOnClickPendingIntent(id, pendingIntent);
        }
        return remoteViews;
    }

    private static Uri buildPickupUri(String query) {
        UrlBuilder urlBuilder = new UrlBuilder(query).e("ybrowser_and_ext");
        urlBuilder.f().a("sks", "bzw").b();
        return urlBuilder.d();
    }

    /**
     * The lambda runs with whatever permit the fetcher delivers, and the start intent is built
     * before that happens. The intent is made by PickupRankingService.newIntent but is enqueued to
     * this class.
     */
    public static void scheduleIfPermitted(Context context, Intent intent) {
        Intent startIntent = PickupRankingService.newIntent(context, getTimeExtra(intent));

        NotificationPermitFetcher fetcher = new NotificationPermitFetcher(context);
        fetcher.h(permit -> startJobIfAllowed(context, PickupRankingNotificationIntentService.class, startIntent, permit));
    }

    /**
     * Returns "old_version" whether EXTRA_KEY_TIME is missing or present with a null value.
     */
    private static String getTimeExtra(Intent intent) {
        if (!intent.hasExtra("EXTRA_KEY_TIME")) {
            return "old_version";
        }
        String time = intent.getStringExtra("EXTRA_KEY_TIME");
        if (time != null) {
            return time;
        }
        return "old_version";
    }

    private static int getIconResource(PickupRankingSettingList.PickupRankPeriod setting) {
        switch (setting) {
            case DAYTIME:
                return 2131231507;
            case EVENING:
                return 2131231508;
            default:
                return 2131231510;
        }
    }

    /**
     * Enqueues work only when a permit exists and allows pickup-rank notifications; a null permit
     * does nothing. The job ID comes from the class. The Unit return lets this method serve as the
     * body of the Kotlin-style callback.
     */
    private static Unit startJobIfAllowed(Context context, Class<?> clazz, Intent startIntent, NotificationPermit notificationPermit) {
        if (notificationPermit != null && notificationPermit.isAllowPickupRankNotification()) {
            JobIntentService.enqueueWork(context, clazz, JobId.findIdByClass(clazz), startIntent);
        }
        return Unit.INSTANCE;
    }

    private void sendThrottledNotification(List<String> ranking) {
        PickupRankingPrefs prefs = new PickupRankingPrefs(this);
        // Whole seconds since the epoch, truncated to int so it can be compared with the stored
        // value.
        int now = (int) (System.currentTimeMillis() / 1000);

        // Math.abs blocks a stored time that is within an hour on either side of now. For example,
        // with now = 10000 and a stored value of 7000, the difference is 3000, which is under
        // 3600, so nothing is posted.
        if (Math.abs(now - prefs.d()) < 3600) {
            Random random = new Random();

            // Reports a duplicate attempt only about one time in ten, since nextInt(10) returns 0
            // with probability one in ten.
            if (random.nextInt(10) == 0) ErrorReporter.b(getBaseContext(), new Exception("PickUpNotification send double"));

            return;
        }

        // Stores the timestamp before posting, so the next call within the hour is throttled.
        prefs.g(now);
        buildAndPostNotification(this, ranking);
    }

    /**
     * Unlike the path through g, this skips the hourly throttle and does not update the stored
     * timestamp.
     */
    public static void fetchAndShowRanking(Context context) {
        PickupRankingFetcher.h().i(context, new PickupRankingFetcher.PickupRankingCallback() {
            @Override
            public void a(List<String> ranking) {
                if (ranking == null || ranking.isEmpty()) return;

                buildAndPostNotification(context, ranking);
            }

            @Override
            public void b() {

            }
        });
    }

    /**
     * Posts nothing before 06:00 local time. ranking.get(0) needs at least one element.
     */
    private static void buildAndPostNotification(Context context, List<String> ranking) {
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hourOfDay < 6) return;

        PickupRankingSettingList.PickupRankPeriod setting = PickupRankingSettingList.c(hourOfDay);
        String message = ranking.get(0);
        RemoteViews remoteViews = buildRemoteViews(context, ranking, setting);

        NotificationChannelId channelId = NotificationChannelId.PICKUP_RANKING_NOTIFICATION;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId.getId());

        final String title = context.getString(R.string.notification_pickup_ticker);

        builder.A(title)
                .n(YBrowserReceiver.b(context, "jp.co.weltalin.android.ybrowser.action.DELETE_PICKUP", 203))
                .f(true)
                .m(remoteViews)
                .x(2131231527)
                .r(BitmapFactory.decodeResource(context.getResources(), getIconResource(setting)))
                .C(System.currentTimeMillis())
                .p(channelId.getId())
                .v(2)
                .B(1);

        // Before Android S, the builder receives the title and the first keyword through k and j.
        // From S on, it receives the remote views through l instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            builder.k(title);
            builder.j(message);
        } else {
            builder.l(remoteViews);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            new DebugLogger().log("notificationManager is null");
            return;
        }
        // The channel is created on each post. Android ignores re-creating an existing channel
        // apart from refreshing its name.
        notificationManager.createNotificationChannel(channelId.createChannel(context.getString(R.string.notification_setting_title_pickup_ranking)));
        notificationManager.notify(203, builder.b());

        // The tracker and preferences run only after notify has been called, so an early return
        // does not record anything.
        new PickupRankingTracker(context).recordPeriod(setting);

        AppPreferences preferences = new AppPreferences(context);
        preferences.onPickupNotified();
    }

    @Override
    protected void g(Intent intent) {
        // The incoming intent is not read. A null ranking is dropped, and any other ranking goes
        // through the hourly throttle.
        PickupRankingFetcher.h().i(this, new PickupRankingFetcher.PickupRankingCallback() {
            @Override
            public void a(List<String> ranking) {
                if (ranking == null) return;
                sendThrottledNotification(ranking);
            }

            @Override
            public void b() {
                // nothing to do
            }
        });
    }
}
