/*
 * Handles two DownloadManager broadcasts. On a click, it opens the download screen. On completion,
 * handleDownloadComplete runs through BackgroundTask: it reads the system download's status and
 * size, and maps status to the app's states 1 to 4. It then updates the DownloadDatabase row whose
 * id was stored in SharedPreferences under the system download id, and drops that mapping once the
 * download has finished. Last, it posts a notification and broadcasts DOWNLOADMGR_COMPLETE. The
 * SharedPreferences map from system id to row id is the state shared with the code that started
 * the download.
 */
package jp.co.weltalin.android.ybrowser;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;

import jp.co.weltalin.android.ybrowser.download.DownloadQuery;
import jp.co.weltalin.android.ybrowser.util.BackgroundTask;

/**
 * ダウンロード状態を受信してステータスバーへの通知を行う BroadcastReceiver.
 *
 */
public class YBrowserDownloadManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // equals is called on the action, so the intent must carry one.
        final String action = intent.getAction();

        // ダウンロード完了
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            BackgroundTask.execute(new BackgroundTask.Callback() {

                @Override
                public boolean run() {
                    // ダウンロード完了
                    handleDownloadComplete(context, intent);
                    return false;
                }

                @Override
                public void onComplete() {
                }
            });
            // 通知をクリック
        } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            final Intent dlint = new Intent(context, YBrowserDownloadActivity.class);
            // Starting an activity from a receiver's non-activity context requires
            // FLAG_ACTIVITY_NEW_TASK.
            dlint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dlint);
        }
    }

    @TargetApi(9)
    private void handleDownloadComplete(final Context context, final Intent intent) {
        final DownloadDatabase database = new DownloadDatabase(context);
        Cursor cursor = null;

        boolean showFailed = false;
        // A missing extra gives -1. Then the check below skips the cursor and status stays
        // STATUS_FAILED, so the result is state 4 and the failure notice, and the key "-1" is
        // removed.
        final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        // Before Honeycomb, the status comes from the app's own DownloadQuery provider; otherwise
        // it comes from the system DownloadManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            cursor = queryLegacyDownload(context, downloadId);
        } else {
            cursor = queryDownloadManager(context, downloadId);
        }

        int status = DownloadManager.STATUS_FAILED;
        int totalSize = 0;

        // ステータス、総サイズを取得
        if (cursor != null && cursor.getCount() > 0 && downloadId != -1) {

            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        }

        // downloadId を削除する
        boolean isCompleted = false;
        // 1: 実行中, 2: 一時停止, 3: 成功, 4: 失敗
        int state = 4;

        // Success and failure count as finished and release the stored mapping. Running, pending,
        // paused and unknown statuses keep it, so a later broadcast for the same download can
        // still find its row.
        switch (status) {
        case DownloadManager.STATUS_SUCCESSFUL:
            isCompleted = true;
            state = 3;
            break;

        case DownloadManager.STATUS_RUNNING:
        case DownloadManager.STATUS_PENDING:
            state = 1;
            break;

        case DownloadManager.STATUS_PAUSED:
            state = 2;
            break;

        case DownloadManager.STATUS_FAILED:
            showFailed = true;
            isCompleted = true;
            state = 4;
            break;
        default:
            isCompleted = false;
            state = 1;
            break;
        }

        // 保存しておいたIDを取り出す
        final int savedId = getStoredId(context, downloadId);
        database.updateTotalSize(savedId, totalSize);
        database.updateStatus(savedId, state, System.currentTimeMillis());

        // ダウンロード完了ステータスで、DMで使用したdownloadはSharedPreferencesからもdelして良い
        if (isCompleted) {
            removeStoredId(context, downloadId);
        }
        if (cursor != null) {
            cursor.close();
        }

        // ステータスバーに完了を通知
        showNotification(context, showFailed);
        // Activityに通知
        context.sendBroadcast(new Intent("jp.co.weltalin.android.ybrowser.intent.action.DOWNLOADMGR_COMPLETE"));
    }

    private int getStoredId(final Context context, final long downloadId) {
        // Keys are the decimal text of the system download id, so id 42 is stored under "42".
        return DownloadDatabase.getPreferences(context).getInt(Long.toString(downloadId), -1);
    }

    private void removeStoredId(final Context context, final long downloadId) {
        final SharedPreferences.Editor editor = DownloadDatabase.getPreferences(context).edit();
        editor.remove(Long.toString(downloadId));
        editor.apply();
    }

    private Cursor queryDownloadManager(final Context context, final long downloadId) {
        final DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        final DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        final Cursor cursor = dManager.query(query);
        // Positions the cursor on the single row that the id filter matches, ready for the getInt
        // calls in handleDownloadComplete.
        cursor.moveToFirst();
        return cursor;
    }

    private Cursor queryLegacyDownload(final Context context, final long downloadId) {
        final DownloadQuery.QueryBuilder queryBuilder = new DownloadQuery.QueryBuilder();
        queryBuilder.setFilterById(downloadId);
        final DownloadQuery downloadQuery = new DownloadQuery(context.getContentResolver(), context.getPackageName());
        final Cursor cursor = downloadQuery.query(queryBuilder);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Picks the failure or success text for the content line. Only success updates the app badge.
     */
    private void showNotification(final Context context, final boolean isFailed) {
        final String message;

        if (isFailed) {
            context.getString(R.string.notification_ticker_failed);
            message = context.getString(R.string.notification_content_info_failed);
        } else {
            context.getString(R.string.notification_ticker_success);
            message = context.getString(R.string.notification_content_info_sucess);
            // 成功した時だけバッジを更新
            AppBadge.update(context);
        }

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final PendingIntent dlintent = PendingIntent.getActivity(context, 0, YBrowserDownloadActivity.createIntent(context), 0);
        final android.support.v7.a.o.a builder = new android.support.v7.a.o.a(context);
        builder.a(R.drawable.yb_notification_icon)
                .a(context.getString(R.string.notification_content_title))
                .b(message)
                .a(dlintent);
        final Notification notification = builder.a();
        // With the fixed id 1, each completion replaces the previous download notification instead
        // of adding another.
        notificationManager.cancel(1);
        notificationManager.notify(1, notification);
    }
}
