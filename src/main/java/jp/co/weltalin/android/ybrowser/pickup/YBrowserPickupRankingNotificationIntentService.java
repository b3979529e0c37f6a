/*
 * An IntentService that an alarm starts to post a daily trending-word notification. onHandleIntent
 * asks PickupManager for the ranking, and showNotification then applies two gates before posting:
 * a stored three-hour minimum gap and a quiet period overnight. It fills text templates chosen by
 * the EXTRA_KEY_TIME pattern with the first word and today's date. The notification opens
 * YBrowserBrowserActivity as a search for that word. The pattern value also chooses the rank id,
 * the large icon and the notification id.
 */
package jp.co.weltalin.android.ybrowser.pickup;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity;
import jp.co.weltalin.android.ybrowser.preference.TimestampPreference;
import jp.co.weltalin.android.ybrowser.report.ErrorReporter;
import jp.co.weltalin.android.ybrowser.ult.PickupUsageTracker;

public class YBrowserPickupRankingNotificationIntentService extends IntentService {

    public YBrowserPickupRankingNotificationIntentService() {
        super(YBrowserPickupRankingNotificationIntentService.class.getName());
    }

    /**
     * Holds the filled template strings in the same order as the template array: sub text, title,
     * body text and URL.
     */
    private static class NotificationContent {
        public String subText;
        public String title;
        public String text;
        public String url;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // An error is ignored on purpose, so a failed fetch posts nothing and leaves the stored
        // timestamp unchanged.
        PickupManager.getInstance().requestRanking(new PickupManager.PickupListener() {
            @Override
            public void onResult(List<String> burstWords) {
                if (burstWords != null) {
                    showNotification(burstWords, intent);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    private void showNotification(final List<String> burstWords, final Intent intent) {
        // 通知表示時のパターン番号
        String timepatternId = intent.getStringExtra("EXTRA_KEY_TIME");
        // Intents that carry no time extra fall back to the "oldver" pattern. This value is used
        // for template lookup, rank id and error tags.
        if (timepatternId == null) {
            timepatternId = "oldver";
        }

        // 抑制処理。
        TimestampPreference lastNotificationTime = new TimestampPreference("PickupRankingNotification",
                "pickup_ranking_notification_time_in_seconds", 0);
        // The time is kept in whole seconds as an int so it matches the int stored by
        // TimestampPreference, whose default is 0.
        int currentTime = (int)(System.currentTimeMillis() / 1000); // seconds

        final int MIN_NOTIFICATION_INTERVAL = 3 * 60 * 60; // 最短通知間隔(3時間)
        // abs() also suppresses when the stored time is in the future, for example after the clock
        // was set back. Example: last=10000, now=20000 gives a gap of 10000, which is under 10800,
        // so nothing is posted.
        int lastNotificationDiff = Math.abs(currentTime - lastNotificationTime.get());

        if (lastNotificationDiff < MIN_NOTIFICATION_INTERVAL) {
            // 1/10の確率で連続通知をエラーとして報告する。
            if (new Random().nextInt(10) == 0) {
                ErrorReporter.report(this, new RuntimeException("急上昇通知回数増加 " + timepatternId));
            }
            return;
        }
        // The new time is saved before the night check. A call suppressed at night still starts a
        // new three-hour gap.
        lastNotificationTime.set(currentTime);

        // 深夜には通知を出さない。
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // 0:00 to 5:59 (inclusive) don't show notification.
        if (hour >= 0 && hour < 6) {
            // 1/10の確率で深夜通知をエラーとして報告する。
            if (new Random().nextInt(10) == 0) {
                ErrorReporter.report(this, new RuntimeException("急上昇通知夜間表示 " + timepatternId));
            }
            return;
        }

        PickupRankingSettingList.PickupRankId pickupRankId = PickupRankingSettingList.getRankId(timepatternId);
        // Only the top-ranked word is used for the query, the placeholders and the extras.
        final String keyword = burstWords.get(0);
        NotificationContent content = buildContent(PickupTextTemplates.getTemplates(timepatternId), keyword);

        Intent i = new Intent(this, YBrowserBrowserActivity.class);
        i.putExtra(SearchManager.QUERY, keyword);
        i.putExtra("EXTRA_PICKUP_RANKING_TIME", pickupRankId.getId());
        i.putExtra("pickup_ranking_word", true);
        i.setAction(Intent.ACTION_SEARCH);
        // CLEAR_TOP lets an existing browser activity in the task receive the search instead of a
        // new one being stacked above it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        final int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // The request code matches the notification id. With FLAG_UPDATE_CURRENT, a later
        // notification of the same kind replaces the extras of the earlier PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(this, notificationId(timepatternId), i, flag);

        Notification notification = new NotificationCompat.Builder(this)
                .a(styleTitle(content.title))
                .b(styleDescription(content.text))
                .c(content.subText)
                .a(pi)
                .b(true)
                .setWhen(Long.MIN_VALUE)
                .setSmallIcon(R.drawable.ticker_icn)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), iconForRank(pickupRankId)))
                .setWhen(System.currentTimeMillis()) // 時刻を現在時刻としたい。
                .b(2)
                .a();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with the same id as an earlier notification replaces it.
        manager.notify(notificationId(timepatternId), notification);

        new PickupUsageTracker(this).logNotification(pickupRankId);
    }

    private SpannableString styleTitle(String input) {
        SpannableString starred = new SpannableString(input);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ForegroundColorSpan yellow = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.pickup_ranking_contents));
            // Colouring applies only on Lollipop and newer. On older versions the text keeps the
            // default style.
            starred.setSpan(yellow, 0, input.length(), 0);
        }
        return starred;
    }

    private SpannableString styleDescription(String input) {
        SpannableString styled = new SpannableString(input);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int length = input.length();
            // The last five characters are coloured green and everything before them grey.
            // Example: a length of 12 gives grey over 0 to 7 and green over 7 to 12.
            int fiveEnd = length - 5;
            ForegroundColorSpan grey = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.secondary_text));
            styled.setSpan(grey, 0, fiveEnd, 0);
            ForegroundColorSpan green = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.pickup_ranking_highlight));
            styled.setSpan(green, fiveEnd, length, 0);
        }
        return styled;
    }

    private NotificationContent buildContent(final String[] contentSetting, final String keyword) {
        Calendar cal = Calendar.getInstance();

        NotificationContent content = new NotificationContent();
        // A single Calendar is read for all three fields, so they agree on the date even near
        // midnight.
        content.subText = replacePlaceholders(contentSetting[0], keyword, cal);
        content.title = replacePlaceholders(contentSetting[1], keyword,cal);
        content.text = replacePlaceholders(contentSetting[2], keyword, cal);
        content.url = contentSetting[3];

        return content;
    }

    private String replacePlaceholders(String summary, String keyword, Calendar cal) {
        // Calendar.MONTH is zero-based, hence the +1. For example, March is 2 and becomes "3".
        // Neither month nor day is zero-padded.
        String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        return summary.replace("%month%", month)
                .replace("%day%", day)
                .replace("%word%", keyword);
    }

    private int iconForRank(PickupRankingSettingList.PickupRankId pickupRankId) {
        switch (pickupRankId) {
            // default falls through to MORNING, so any unlisted rank gets the morning icon.
            default:
            case MORNING: return R.drawable.ic_notification_burst_morning;
            case DAYTIME: return R.drawable.ic_notification_burst_daytime;
            case EVENING: return R.drawable.ic_notification_burst_evening;
        }
    }

    private int notificationId(String timepatternValue) {
        // 通知の種類ごとの番号（同じ番号で通知すると前に出した通知は消滅する）
        switch (timepatternValue) {
            // Only the "08:00" pattern has its own id. Every other value, including "oldver",
            // shares 400 and so replaces the others.
            case "08:00": return 403;
            default: return 400;
        }
    }
}
