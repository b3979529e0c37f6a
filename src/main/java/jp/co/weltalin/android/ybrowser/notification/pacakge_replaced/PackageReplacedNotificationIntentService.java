/*
 * Posts a status-bar notification saying the app was replaced by an update, unless the device runs
 * Android 2.1 or older or the update dialog has already been shown. Tapping the notification opens
 * the browser activity with a click-source extra. On Android 8.0 and later the notification
 * channel is created before posting. After posting, an update event is sent through AppBadge.
 */
package jp.co.weltalin.android.ybrowser.notification.pacakge_replaced;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.ybrowser.AppBadge;
import jp.co.weltalin.android.ybrowser.NotificationEvent;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity;
import jp.co.weltalin.android.ybrowser.YBrowserPreferenceManager;
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId;
import pendingintent.PendingIntentFlags;

/**
 * パッケージ置き換え通知画面を出すための {@link IntentService}
 */
public class PackageReplacedNotificationIntentService extends IntentService {

    public PackageReplacedNotificationIntentService() {
        super(PackageReplacedNotificationIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // 古いSDK、またはアップデートダイアログ表示済みの場合は通知しない
        if (isOldSdk()) {
        } else if (!isUpdateDialogShown()) {
            // インテントの生成
            Intent viIntent = new Intent(this, YBrowserBrowserActivity.class);
            viIntent.putExtra("key_package_name", "self.update_notification/click");
            // Uses request code 0 with FLAG_CANCEL_CURRENT, so any earlier pending intent for the
            // same intent is replaced and each post carries fresh extras.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, viIntent, PendingIntentFlags.compatFlags(PendingIntent.FLAG_CANCEL_CURRENT));

            // Notification Builder の生成
            NotificationChannelId channelId = NotificationChannelId.UPDATE_COMPLETE_NOTIFICATION;
            // This channel ID has to match the channel created below, or Android 8.0 and later
            // will not show the notification.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId.getId());
            builder.setContentTitle(getString(R.string.notification_title_package_replaced));
            builder.setContentText(getString(R.string.notification_text_package_replaced));
            builder.setTicker(getString(R.string.notification_ticker_package_replaced));
            builder.setContentIntent(pIntent);
            builder.setAutoCancel(true);
            builder.setWhen(Long.MIN_VALUE);
            builder.setSmallIcon(R.drawable.yb_notification_bar_icon);
            Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            builder.setLargeIcon(iconBitmap);
            builder.setWhen(System.currentTimeMillis());

            // 通知画面を表示
            NotificationManager noticeManager = (NotificationManager) getSystemService(Context
                    .NOTIFICATION_SERVICE);
            // createNotificationChannel exists only from API 26. Creating a channel that already
            // exists does no harm, so this runs on every post. With IMPORTANCE_LOW the
            // notification makes no sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                noticeManager.createNotificationChannel(channelId.createChannel(
                        getString(R.string.notification_update_complete), NotificationManager.IMPORTANCE_LOW));
            }
            // The fixed ID 300 keeps at most one such notification, and a repeat post replaces it.
            noticeManager.notify(300, builder.build());

            AppBadge.sendEvent(NotificationEvent.UPDATE);
        }
    }

    /**
     * Android 2.1 以下のデバイスかどうかを返します
     *
     * @return Android 2.1 以下のデバイスの場合 true
     */
    boolean isOldSdk() {
        // ECLAIR_MR1 is API level 7, so devices at API 7 or lower skip the notification entirely.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1;
    }

    /**
     * アップデートダイアログがすでに表示されたかチェックします
     *
     * @return アップデートダイアログをすでに見た true
     */
    boolean isUpdateDialogShown() {
        // A missing preference reads as false, so the notification is posted until this flag is
        // saved as true.
        return YBrowserPreferenceManager.getInstance().getBooleanOrFalse("is_shown_update_dialog_2.0.17");
    }
}
