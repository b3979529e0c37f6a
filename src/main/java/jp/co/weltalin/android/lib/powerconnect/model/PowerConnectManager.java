package jp.co.weltalin.android.lib.powerconnect.model;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import campaign.CampaignConfig;
import campaign.CampaignResponse;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId;
import pendingintent.PendingIntentFlags;

/**
 * Keeps the campaigns of the last feed download, picks the one to show when the charger is
 * plugged in, and posts its notification. Each campaign is shown once per process.
 */
public final class PowerConnectManager {

    private static CampaignResponse campaignStore = CampaignResponse.empty();
    private static final Set<String> shownIds = new HashSet<>();

    private PowerConnectManager() {
    }

    public static synchronized void setCampaignStore(CampaignResponse response) {
        campaignStore = response != null ? response : CampaignResponse.empty();
    }

    /** A new download replaces the stored campaigns. */
    public static void updateCampaigns(CampaignResponse response) {
        setCampaignStore(response);
    }

    /**
     * The first running fixed item with a notification not shown yet; else a random one of the
     * running random items not shown yet; null when none is left.
     */
    public static synchronized PowerConnectData findCampaign(long now) {
        for (PowerConnectData data : campaignStore.getItems()) {
            if (isShowable(data, now)) {
                return data;
            }
        }
        final List<PowerConnectData> candidates = new ArrayList<>();
        for (PowerConnectData data : campaignStore.getRandomItems()) {
            if (isShowable(data, now)) {
                candidates.add(data);
            }
        }
        return candidates.isEmpty() ? null : candidates.get(new Random().nextInt(candidates.size()));
    }

    private static boolean isShowable(PowerConnectData data, long now) {
        return data.hasNotification && data.isRunning(now) && !shownIds.contains(data.id);
    }

    /** Posts the campaign's notification; a tap opens its link (or the app when it has none). */
    public static void showNotification(Context context, PowerConnectData data) {
        final NotificationManager manager = ContextCompat.getSystemService(context, NotificationManager.class);
        if (data == null || !data.hasNotification || manager == null) {
            return;
        }
        synchronized (PowerConnectManager.class) {
            shownIds.add(data.id);
        }
        final Intent intent;
        if (TextUtils.isEmpty(data.notification.linkUrl)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.notification.linkUrl)).setPackage(context.getPackageName());
        }
        final NotificationChannelId channelId = NotificationChannelId.CAMPAIGN_NOTIFICATION;
        int icon = CampaignConfig.getInstance(context).getNotificationIcon();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId.getId())
                .setSmallIcon(icon != 0 ? icon : R.drawable.ic_notification_white)
                .setContentTitle(data.notification.title)
                .setContentText(data.notification.message)
                .setTicker(data.notification.ticker)
                .setSubText(TextUtils.isEmpty(data.notification.summary) ? null : data.notification.summary)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, data.id.hashCode(), intent, PendingIntentFlags.flags()));
        }
        manager.createNotificationChannel(channelId.createChannel(context.getString(R.string.notification_setting_title_campaign), NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(data.id.hashCode(), builder.build());
    }
}
