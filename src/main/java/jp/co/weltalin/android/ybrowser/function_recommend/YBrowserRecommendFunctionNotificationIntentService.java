/*
 * Handles intents whose MIME type selects one of two recommendation actions: raising the app badge
 * count, or posting a status-bar notification that opens the browser activity. The type strings
 * match those that YBrowserRecommendFunctionService.createPendingIntent sets. Alarms scheduled
 * there arrive here through onHandleIntent and handleRecommendIntent. An intent of any other type
 * does nothing.
 */
package jp.co.weltalin.android.ybrowser.function_recommend;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.ag;

import jp.co.weltalin.android.ybrowser.AppBadge;
import jp.co.weltalin.android.ybrowser.NotificationEvent;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity;
import jp.co.weltalin.android.ybrowser.badge.BadgeUtils;

/**
 * 通知画面を出すための {@link IntentService} クラスです
 */
public class YBrowserRecommendFunctionNotificationIntentService extends IntentService {

    public YBrowserRecommendFunctionNotificationIntentService() {
        super(YBrowserRecommendFunctionNotificationIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        handleRecommendIntent(intent);
    }

    /**
     * {@link Intent} の内容によって分岐します
     *
     * @param intent IntentService の intent
     */
    public void handleRecommendIntent(Intent intent) {
        // Dispatches on the intent's type rather than on its action or extras, because the type is
        // the only field createPendingIntent fills in.
        if ("recommend_function_badge".equals(intent.getType())) {
            // アプリバッジ
            BadgeUtils.updateBadge(this, "recommend_function", 1);

        } else if ("recommend_function_notification".equals(intent.getType())) {
            // 通知バー

            // インテントの生成
            Intent viIntent = new Intent(this, YBrowserBrowserActivity.class);
            viIntent.setAction("android.intent.action.RECOMMEND_FUNCTION");
            viIntent.putExtra("key_package_name", "self.recommend_notification/click");
            // CLEAR_TOP brings an existing browser activity in the task forward and closes the
            // activities above it, instead of stacking a second copy.
            viIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Uses request code 0 with FLAG_CANCEL_CURRENT, so any earlier matching pending intent
            // is discarded and a tap carries the extras set here.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, viIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // Notification Builder の生成
            ag.d builder = new ag.d(this);
            builder.a(getString(R.string.notification_title_recommend_function));
            builder.b(getString(R.string.notification_text_recommend_function));
            builder.c(getString(R.string.notification_ticker_recommend_function));
            builder.a(pIntent);
            builder.b(true);
            builder.a(Long.MIN_VALUE);
            builder.a(R.drawable.yb_notification_bar_icon);
            builder.a(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
            builder.a(System.currentTimeMillis());

            // 通知画面を表示
            NotificationManager noticeManager = (NotificationManager) getSystemService(Context
                    .NOTIFICATION_SERVICE);
            // With the fixed ID 302, posting again replaces the previous recommendation
            // notification instead of adding a second one.
            noticeManager.notify(302, builder.a());

            AppBadge.sendEvent(NotificationEvent.RECOMMEND_FUNCTION);
        }
    }
}
