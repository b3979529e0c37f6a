/*
 * Runs downloads that are waiting in a DownloadDatabase and reports how they ended. checkTasks
 * reads the entries in state 1 and queues each one on the shared Downloader, with this service as
 * the listener and a DownloadTask as the tag. onDownloadProgress and onDownloadFinish then write
 * the size and the final state back to the database as results arrive. pendingCount, finishedCount
 * and hasError are shared across these paths. When no entries are waiting and none are in flight,
 * checkTasks shows a notification, tells the bound callbacks, and then stops either the timer or
 * the service. checkTasks is triggered by the repeating broadcast alarm and by unbinding.
 */
package jp.co.weltalin.android.ybrowser;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import jp.co.weltalin.android.common.DownloadListener;
import jp.co.weltalin.android.common.DownloadResult;
import jp.co.weltalin.android.common.Downloader;
import jp.co.weltalin.android.common.LogUtil;
import jp.co.weltalin.android.ybrowser.common.AlarmScheduler;
import jp.co.weltalin.android.ybrowser.common.CacheFileStore;

/**
 * ダウンロードサービス。
 */
public class YBrowserDownloadService extends Service implements DownloadListener {
    /**
     * The alarm's PendingIntent and the receiver's IntentFilter both use this action, so the two
     * must match for the alarm to reach checkTasks.
     */
    private static final String ACTION_TASK_CHECK = "intent_action_task_check";

    /**
     * It is registered in onCreate and unregistered in onDestroy, but only when isBound is false
     * at each of those points.
     */
    private DownloadReceiver taskReceiver = new DownloadReceiver();
    /**
     * Counts tasks that have been queued but not yet finished. checkTasks raises it and
     * handleDownloadResult lowers it. A value of zero, with no waiting entries, is the condition
     * for ending the run.
     */
    private int pendingCount = 0;
    /**
     * Counts tasks that completed or failed since the last notification. showNotification sets it
     * back to zero.
     */
    private int finishedCount = 0;
    /**
     * Once set, checkTasks marks every later task as state 4 without downloading it, and
     * showNotification picks the failure text. Nothing in this class sets it back to false.
     */
    private boolean hasError = false;
    private final RemoteCallbackList<IDownloadCallback> callbacks =
            new RemoteCallbackList<IDownloadCallback>();
    private DownloadDatabase database;
    /**
     * onBind sets this and onUnbind clears it. It decides whether checkTasks stops only the timer
     * or the whole service.
     */
    private boolean isBound = false;
    private boolean timerStarted = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding succeeds only when the action equals the interface's fully qualified class name.
        // Any other intent gets null and leaves isBound false.
        if (IDownloadService.class.getName().equals(intent.getAction())) {
            isBound = true;
            return binder;
        } else {
            return null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isBound = false;
        // checkTasks runs at once after the client leaves. With isBound now false, it can call
        // stopSelf when nothing is waiting or pending.
        checkTasks();
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        database = new DownloadDatabase(getApplicationContext());
        // onCreate runs before any onBind, so isBound is still false here and the timer and
        // receiver are set up on every creation.
        if (isBound == false) {
            LogUtil.debug("START TIMER");
            startTimer();
            this.registerReceiver(taskReceiver, new IntentFilter(ACTION_TASK_CHECK));
        }
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // timerStarted keeps repeated start commands from scheduling a second alarm. On
        // GINGERBREAD and later, startTimer never sets it, so this calls startTimer again each
        // time to no effect.
        if (timerStarted == false) {
            startTimer();
        }
    }

    @Override
    public void onDestroy() {
        if (isBound == false) {
            stopTimer();
            unregisterReceiver(taskReceiver);
        }
        super.onDestroy();
    }

    private void checkTasks() {
        LogUtil.debug("CHECK TASK");
        // 待機中の者のタスクのみ取得
        List<DownloadRecord.DownloadEntry> entryList = database.getEntries(1);
        // タスクを格納
        List<DownloadTask> taskList = new LinkedList<DownloadTask>();
        // 取得したタスクをリストに格納する
        if (entryList != null) {
            int entryCount = entryList.size();
            for (int i = 0; i < entryCount; i++) {
                DownloadRecord.DownloadEntry entry = entryList.get(i);
                if (entry != null) {
                    // Null entries are skipped. Each remaining entry becomes a task that carries
                    // its id, URL and storage path through the download.
                    taskList.add(new DownloadTask(entry.getId(), entry.getUrl(), entry.getPath()));
                }
            }
        }
        int taskCount = taskList.size();
        // The end-of-run check comes before any new work is queued. For example, on the first tick
        // after the last download finishes, taskCount is 0, pendingCount is 0 and finishedCount is
        // 3, so the code notifies and then stops.
        if (taskCount <= 0 && pendingCount <= 0) {
            if (finishedCount > 0) {
                showNotification();
                notifyCallbacks();
            }
            // While a client is bound, the service stays alive and only the repeating alarm is
            // cancelled. Otherwise the service stops itself.
            if (isBound == true) {
                LogUtil.debug("STOP TIMER");
                stopTimer();
            } else {
                LogUtil.debug("STOP SERVICE");
                stopSelf();
            }
        }

        // With no new entries there is nothing to queue, and the stop decision above has already
        // been taken.
        if (taskCount < 1) {
            return;
        }
        //SdCardが利用できないときはエラー扱いとする。
        if (CacheFileStore.isAvailable() == false) {
            LogUtil.error("Unavailable external storage.");
            // Setting hasError here sends every task in the loop below to the failed branch
            // instead of the downloader.
            hasError = true;
        }
        // ダウンロードタスクを積む
        Downloader manager = Downloader.getInstance();
        // Lifts the downloader's task cap so that every task in this batch can be queued at once.
        manager.setMaxTaskCount(Integer.MAX_VALUE);
        for (int i = 0; i < taskCount; i++) {
            DownloadTask task = taskList.get(i);
            if (hasError) {
                Date nowTime = new Date();
                // A task that fails up front counts as finished at once and never touches
                // pendingCount, so a later check can still end the run.
                database.updateState(task.getTaskId(), 4, nowTime.getTime());
                finishedCount++;
            } else {
                // The task object is passed as the tag and comes back through result.getTag() in
                // the progress and finish callbacks.
                manager.enqueue(task.getUrl(), this, null, task);
                // This in-flight state is stored with a time of -1L, while both final states store
                // the current time.
                database.updateState(task.getTaskId(), 2, -1L);
                pendingCount++;
            }
        }
        // 開放しておく
        taskList.clear();
    }

    @Override
    public void onDownloadStart(DownloadResult result) {}

    @Override
    public void onDownloadCancel(DownloadResult result) {}

    /**
     * ダウンロード終了後の処理を実行する。
     *
     * @param result ダウンロード結果
     */
    @Override
    public boolean onDownloadFinish(DownloadResult result) {
        handleDownloadResult(result);
        return false;
    }

    @Override
    public void onDownloadError(DownloadResult result) {}

    @Override
    public void onDownloadProgress(DownloadResult result) {
        // The tag is always the DownloadTask queued in checkTasks, so the cast recovers the
        // database id for the size update.
        DownloadTask task = (DownloadTask) result.getTag();
        database.updateSize(task.getTaskId(), result.getReceivedSize());
    }

    /**
     * ダウンロード結果をデータベースに反映する一連の処理。
     *
     * @param result ダウンロード結果
     */
    private void handleDownloadResult(DownloadResult result) {
        //ダウンロードのエラーをチェック。
        boolean failed = false;
        // A result with no stream counts as a failed download, and the run is then reported as
        // failed.
        if (result.getInputStream() == null) {
            LogUtil.debug("Failed download");
            failed = true;
        }
        // ダウンロードしたバイナリをSDCARDに書き込む。
        DownloadTask task = (DownloadTask) result.getTag();
        if (failed == false) {
            // The stream is stored under the task's path. A write failure marks both this result
            // and the whole run as failed.
            if (YBrowserDownloadService.writeToStorage(getApplicationContext(),
                    task.getPath(), result.getInputStream()) == false) {
                failed = true;
                hasError = true;
            }
        } else {
            hasError = true;
        }

        CacheFileStore store = new CacheFileStore(getApplicationContext());
        Date nowTime = new Date();
        if (failed == false) {
            // The path is looked up with the same key and false flag used by the write, so the
            // media-scan broadcast points at the saved file.
            String path = store.getFilePath(task.getPath(), false);
            // ダウンロードしたファイルをメディアスキャン対象に入れる
            Uri uri = Uri.fromFile(new File(path));
            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scan.setData(uri);
            sendBroadcast(scan);
            database.updateState(task.getTaskId(),
                    3, nowTime.getTime());
        } else {
            //失敗時のファイルサイズと状態を記録する
            int fileSize = (int) store.getFileSize(task.getPath(), false);
            database.updateSize(task.getTaskId(), fileSize);
            database.updateState(task.getTaskId(),
                    4, nowTime.getTime());
        }
        // Each finish moves exactly one task from pending to finished, which is what checkTasks's
        // end condition relies on.
        pendingCount--;
        finishedCount++;
    }

    /**
     * ダウンロードが正常終了/異常終了した際のノーティフィケーションを表示する
     */
    private void showNotification() {
        String tickerText;
        String contentText;
        // hasError chooses the failure wording. Only the success path updates the app badge.
        if (hasError == true) {
            tickerText = this.getString(R.string.notification_ticker_failed);
            contentText = this.getString(R.string.notification_content_info_failed);
        } else {
            tickerText = this.getString(R.string.notification_ticker_success);
            contentText = this.getString(R.string.notification_content_info_sucess);
            AppBadge.update(this);
        }
        // The count is reset here, so the next batch of finishes is counted from zero.
        finishedCount = 0;
        NotificationManager manager =
                (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens the download activity through the intent it builds.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                YBrowserDownloadActivity.createIntent(this), 0);
        android.support.v7.a.o.a notificationBuilder =
                new android.support.v7.a.o.a(getApplicationContext());
        notificationBuilder
            .a(R.drawable.yb_notification_icon)
            .a(getString(R.string.notification_content_title))
            .b(contentText)
            .a(pendingIntent);
        Notification notification = notificationBuilder.a();
        // The id is fixed at 1, so cancelling and then notifying replaces any earlier download
        // notification.
        manager.cancel(1);
        manager.notify(1, notification);
    }

    /**
     * Holds the database id, URL and path of one download and travels through the downloader as
     * its tag.
     */
    private static class DownloadTask {
        private int taskId;
        private String url;
        private String path;

        private DownloadTask(int id, String urlString, String pathString) {
            taskId = id;
            url = urlString;
            path = pathString;
        }
        private int getTaskId() {
            return taskId;
        }
        private String getUrl() {
            return url;
        }
        private String getPath() {
            return path;
        }
    }

    /**
     * database上のエントリを定期的に確認しに行くタイマーの起動。
     */
    private void startTimer() {
        // The alarm is only scheduled on SDK versions below GINGERBREAD. On later versions neither
        // the alarm nor timerStarted changes, and checkTasks runs only on unbind or when the
        // broadcast arrives some other way.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
            LogUtil.debug("start");
            AlarmScheduler scheduler = new AlarmScheduler(this.getApplicationContext());
            // Fires first at the current elapsed time, then every 3000 ms, and wakes the device.
            scheduler.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                    3000L, createTimerIntent());
            timerStarted = true;
        }
    }

    /**
     * database上のエントリを確認しに行くタイマーを停止。
     */
    private void stopTimer() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
            LogUtil.debug("stop");
            AlarmScheduler scheduler = new AlarmScheduler(this.getApplicationContext());
            // The cancel finds the alarm because createTimerIntent rebuilds an equal
            // PendingIntent.
            scheduler.cancel(createTimerIntent());
            timerStarted = false;
        }
    }

    /**
     * タイマー用のPendingIntentを生成するメソッド。
     *
     * @return {@link PendingIntent}を返す。
     */
    private PendingIntent createTimerIntent() {
        Intent intent = new Intent();
        intent.setAction(ACTION_TASK_CHECK);
        // Every call uses the same action, request code 0 and flags, so getBroadcast yields a
        // matching PendingIntent each time.
        return PendingIntent.getBroadcast(this, 0, intent, 0);
    }

    /**
     * 定期的にデータベースのエントリをチェックするためのBroadcastReceiverクラス。
     */
    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_TASK_CHECK.equals(intent.getAction())) {
                checkTasks();
            }
        }
    }

    /**
     * SDCARDにデータを書き込むメソッド。
     *
     * @param context
     *            コンテクスト
     * @param urlString
     *            保存対象のパス
     * @param stream
     *            書き込むバイナリデータの入ったストリーム。
     * @return 書き込みに成功した場合true
     */
    public static boolean writeToStorage(Context context,
            String urlString, InputStream stream) {
        boolean success = false;
        final CacheFileStore store =
                new CacheFileStore(context);
        // Returns false when external storage is unavailable or when the store's write reports
        // failure.
        if (CacheFileStore.isAvailable() == false) {
            LogUtil.debug("Failed write sdcard.");
        } else {
            if (store.write(urlString, false, stream)) {
                success = true;
            }
        }
        return success;
    }

    /**
     * Each beginBroadcast must be paired with finishBroadcast. A RemoteException from one client
     * is logged, and the loop goes on to the rest.
     */
    private synchronized void notifyCallbacks() {
        int callbackCount = callbacks.beginBroadcast();
        for (int i = 0; i < callbackCount; i++) {
            try {
                callbacks.getBroadcastItem(i).onDownloadFinished();
            } catch (RemoteException e) {
                LogUtil.error(e.getMessage());
            }
        }
        callbacks.finishBroadcast();
    }

    //ダウンロード終了時に呼び出すコールバックの登録・解除を行うバインダ。
    private IDownloadService.Stub binder = new IDownloadService.Stub() {
        @Override
        public void registerCallback(IDownloadCallback cb) {
            callbacks.register(cb);
        }

        @Override
        public void unregisterCallback(IDownloadCallback cb) {
            callbacks.unregister(cb);
        }
    };
}
