/*
 * Runs background checks for app updates and relays their results to a dialog component through
 * broadcasts. A start intent with no recognised action records the update XML address, download
 * interval and timeout, and schedules a Timer that downloads the XML now or when the saved copy
 * goes stale. A download-completed or timeout broadcast follows each download. A show-dialog
 * request asks the shared VersionCheckManager for pending version data and broadcasts it only when
 * some is found. Static fields (manager, timer, dialog class) are shared with the static helpers,
 * so onCreate must run before any intent is handled. onDestroy resets the timer and the dialog
 * class.
 */
package jp.co.weltalin.android.ybrowser.common.versioncheck;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.weltalin.android.common.DebugUtil;
import jp.co.weltalin.android.common.HttpDownloadTask;
import jp.co.weltalin.android.common.LogUtil;

/**
 * Long-running component with no binding; callers talk to it only through start intents built by
 * the static helpers below.
 */
public class YVersionCheckService extends Service {

    private static final String ACTION_PREFIX = "jp.co.weltalin.android.common.versioncheck.";
    public static final String ACTION_SHOW_UPDATE_DIALOG = ACTION_PREFIX + "showupdatedialog";
    public static final String ACTION_DOWNLOAD_TIMEOUT = ACTION_PREFIX + "downloadtimeout";
    public static final String ACTION_DOWNLOAD_COMPLETED = ACTION_PREFIX + "downloadcompleted";
    public static final String INFO_VERSION_INFO = "version_info";
    private static final String INFO_DOWNLOAD_INTERVAL_TIME = "download_interval_msec";
    private static final String INFO_PREANNOUNCE_INTERVAL_TIME = "preannounce_interval_msec";
    public static final String INFO_FOUND_UPDATE = "found_update";
    private static final String INFO_IGNORE_CANCELED_VERSION = "ignore_canceled_version";
    private static final String INFO_TIMEOUT_TIME = "timeout_msec";
    private static final String INFO_IS_VERTICAL = "is_vertical";
    private static final String INFO_SKIP_BUTTON_ACTION = "skip_button_action";
    public static final String INFO_CALLING_ACTIVITY_NAME = "calling_activity_name";
    /**
     * Despite the name this is milliseconds: 1000*60*60*24 = 86,400,000 ms, one day.
     */
    private static final long DEFAULT_INTERVAL_SEC = 1000*60*60*24;
    /**
     * Also milliseconds: seven days, 604,800,000 ms, which still fits in an int multiplication.
     */
    private static final long DEFAULT_PREANNOUNCE_INTERVAL_SEC = 1000*60*60*24*7;
    private static final int MESSAGE_TIMEOUT_MSEC = 10000;

    /**
     * Broadcast target chosen by the host app; null falls back to VersionCheckDialog in
     * createBroadcastIntent.
     */
    private static Class<? extends VersionCheckDialog> dialogClass = null;

    /**
     * Assigned in onCreate and read by every handler and by the download callbacks.
     */
    private static VersionCheckManager versionCheckManager = null;

    private static final String ACTION_FORCE_DOWNLOAD = "jp.co.weltalin.android.common.versioncheck.forcedownload";
    private final static String INFO_UPDATE_XML_URL = "udpate_xml_url";

    private String updateXmlUrl;
    private long downloadIntervalMsec;
    private int timeoutMsec;
    /**
     * Static so showUpdateDialogWithOptions can tell whether a check is already scheduled in this
     * process; non-null only between scheduleUpdateCheck and onDestroy.
     */
    private static Timer updateTimer = null;
    /**
     * True after a dialog request has been served, so later requests ask the manager for data
     * without notifying the view again until the next download completes.
     */
    private boolean dialogShown = false;

    @Override
    public void onCreate() {
        super.onCreate();
        versionCheckManager = VersionCheckManager.getInstance(getApplicationContext());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        // Same routing as onStartCommand.
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // service は再起動されない
        return START_NOT_STICKY;
    }

    /**
     * Chooses one of three paths by action: show dialog, force a one-off download, or anything
     * else (including no action) configures and schedules periodic checks.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_SHOW_UPDATE_DIALOG.equals(action)) {
                YVersionData data = loadVersionData(dialogShown);
                if (data != null) {
                    Intent dialogIntent = createBroadcastIntent(ACTION_SHOW_UPDATE_DIALOG);
                    // Copies the caller's extras (orientation, skip behaviour, calling activity
                    // name) so the dialog sees them next to the version data.
                    dialogIntent.putExtras(intent.getExtras());
                    dialogIntent.putExtra(INFO_VERSION_INFO, data);
                    sendBroadcast(dialogIntent);
                }
                dialogShown = true;
            } else if (ACTION_FORCE_DOWNLOAD.equals(action)) {
                updateXmlUrl = intent.getStringExtra(INFO_UPDATE_XML_URL);
                timeoutMsec = intent.getIntExtra(INFO_TIMEOUT_TIME, MESSAGE_TIMEOUT_MSEC);

                // Downloads once without touching the schedule or the interval.
                startDownload();
            } else {
                updateXmlUrl = intent.getStringExtra(INFO_UPDATE_XML_URL);
                downloadIntervalMsec = intent.getLongExtra(INFO_DOWNLOAD_INTERVAL_TIME, DEFAULT_INTERVAL_SEC);
                timeoutMsec = intent.getIntExtra(INFO_TIMEOUT_TIME, MESSAGE_TIMEOUT_MSEC);

                // Preannounce and ignore-canceled settings live in the manager, not in this
                // service, so they are pushed there before the first scheduled run reads them.
                versionCheckManager.setPreannounceInterval(intent.getLongExtra(
                        INFO_PREANNOUNCE_INTERVAL_TIME, DEFAULT_PREANNOUNCE_INTERVAL_SEC));
                versionCheckManager.setIgnoreCanceledVersion(intent.getBooleanExtra(
                        INFO_IGNORE_CANCELED_VERSION, false));

                scheduleUpdateCheck();
            }
        }
    }

    public static Intent createCheckIntent(Context context, String updateXmlUrl) {
        return createCheckIntentWithOptions(
                context, updateXmlUrl, DEFAULT_INTERVAL_SEC, DEFAULT_PREANNOUNCE_INTERVAL_SEC,
                MESSAGE_TIMEOUT_MSEC, false);
    }

    /**
     * Validates the interval, persists every option so showUpdateDialog can restart the service
     * later, then packs the same values into an explicit intent with no action. Example: 30
     * minutes in a release build throws; 6 hours is accepted with a warning; 24 hours passes
     * silently.
     */
    public static Intent createCheckIntentWithOptions(
            Context context, String updateXmlUrl, long downloadIntervalMsec,
            long preannounceIntervalMsec, int timeoutMsec, boolean ignoreCanceledVersion) {

        if (!DebugUtil.isDebuggable(context) && downloadIntervalMsec < DateUtils.HOUR_IN_MILLIS) {
            throw new IllegalArgumentException("You must set download interval longer than one hour.");
        }

        if (downloadIntervalMsec < DateUtils.DAY_IN_MILLIS) {
            LogUtil.warn("Download interval should be longer than 24 hours.");
        }
        VersionCheckPrefs prefs = new VersionCheckPrefs(context);
        prefs.save(updateXmlUrl, downloadIntervalMsec, preannounceIntervalMsec, timeoutMsec, ignoreCanceledVersion);

        Intent intent = new Intent(context, YVersionCheckService.class);

        intent.putExtra(INFO_UPDATE_XML_URL, updateXmlUrl);
        intent.putExtra(INFO_DOWNLOAD_INTERVAL_TIME, downloadIntervalMsec);
        intent.putExtra(INFO_PREANNOUNCE_INTERVAL_TIME, preannounceIntervalMsec);
        intent.putExtra(INFO_IGNORE_CANCELED_VERSION, ignoreCanceledVersion);
        intent.putExtra(INFO_TIMEOUT_TIME, timeoutMsec);

        return intent;
    }

    public static void showUpdateDialog(Activity activity) {
        showUpdateDialogWithOptions(activity, false, false);
    }

    public static void showUpdateDialogWithOptions(
            Activity activity, boolean verticalLandscape, boolean skipButtonAction) {

        // No timer means nothing is scheduled (never started, destroyed, or an empty URL), so the
        // saved options are replayed first. That start is queued before the show-dialog request
        // below.
        if (updateTimer == null) {
            Intent checkIntent = new Intent(activity, YVersionCheckService.class);
            VersionCheckPrefs prefs = new VersionCheckPrefs(activity.getApplicationContext());
            checkIntent.putExtras(prefs.loadExtras());
            activity.startService(checkIntent);
        }

        Intent intent = new Intent(activity, YVersionCheckService.class);

        intent.setAction(ACTION_SHOW_UPDATE_DIALOG);
        intent.putExtra(INFO_IS_VERTICAL, verticalLandscape);
        intent.putExtra(INFO_SKIP_BUTTON_ACTION, skipButtonAction);
        intent.putExtra(INFO_CALLING_ACTIVITY_NAME, activity.getClass().getName());

        activity.startService(intent);
    }

    /**
     * Cleared in onDestroy, so it must be set again after the service has stopped.
     */
    public static void setDialogClass(Class<? extends VersionCheckDialog> dialogClass) {
        YVersionCheckService.dialogClass = dialogClass;
    }

    private YVersionData loadVersionData(boolean withoutNotifyView) {
        return versionCheckManager.getUpdateVersionData(withoutNotifyView);
    }

    public static InputStream openUpdateStream(Context context) {
        return VersionCheckManager.openUpdateXml(context);
    }

    /**
     * Replaces any earlier timer so only one periodic download runs. The first run waits until the
     * saved XML is one interval old. Example with a one-day interval: a file modified 30 hours ago
     * runs now; one modified 2 hours ago runs in 22 hours; a missing file gives lastModified 0 and
     * runs now.
     */
    private void scheduleUpdateCheck() {
        if (updateXmlUrl == null || "".equals(updateXmlUrl)) {
            return;
        }

        if (updateTimer != null) {
            updateTimer.cancel();
        }
        updateTimer = new Timer();

        // Runs on the Timer's own thread, not the main thread.
        TimerTask updateTask = new TimerTask() {
            @Override
            public void run() {
                startDownload();
            }
        };

        long lastModified = getXmlLastModified();
        if (new Date().getTime() - lastModified > downloadIntervalMsec) {

            // Timer を開始し、すぐにタスクを実行する
            updateTimer.schedule(updateTask, 0, downloadIntervalMsec);
        } else {
            updateTimer.schedule(updateTask, new Date(lastModified + downloadIntervalMsec), downloadIntervalMsec);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Resets dialogShown so the next show request treats the new data as fresh, then reports
     * whether the manager now has update data.
     */
    private void sendDownloadCompleted() {
        dialogShown = false;

        Intent intent = createBroadcastIntent(ACTION_DOWNLOAD_COMPLETED);
        YVersionData data = loadVersionData(false);
        if (data != null) {
            intent.putExtra(INFO_FOUND_UPDATE, true);
            intent.putExtra(INFO_VERSION_INFO, data);
        } else {
            intent.putExtra(INFO_FOUND_UPDATE, false);
        }

        sendBroadcast(intent);
    }

    /**
     * Builds an explicit intent so the broadcast reaches only the configured dialog class.
     */
    private Intent createBroadcastIntent(String action) {
        Intent intent;
        if (dialogClass != null) {
            intent = new Intent(getApplicationContext(), dialogClass);
        } else {
            intent = new Intent(getApplicationContext(), VersionCheckDialog.class);
        }
        intent.setAction(action);
        return intent;
    }

    /**
     * Uses the current updateXmlUrl and timeoutMsec fields, so they must be set before this is
     * called.
     */
    private void startDownload() {
        HttpDownloadTask downloader = new HttpDownloadTask(updateXmlUrl) {
            @Override
            public boolean handleResponse() {
                // Stores the body only for HTTP 200 with a non-null body; any other result returns
                // false and leaves the saved XML untouched.
                if (getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String rss = getResponseBody();
                    if (rss != null) {
                        versionCheckManager.saveUpdateXml(rss);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onComplete() {
                sendDownloadCompleted();
            }

            @Override
            public void onTimeout() {
                super.onTimeout();

                Intent intent = createBroadcastIntent(ACTION_DOWNLOAD_TIMEOUT);
                YVersionCheckService.this.sendBroadcast(intent);
            }
        };

        downloader.setTimeout(timeoutMsec);
        downloader.execute();
    }

    /**
     * Returns the modification time of update.xml in the app's private files directory, or 0 when
     * that file does not exist.
     */
    private long getXmlLastModified() {
        File modelFile = getFileStreamPath("update.xml");
        long result = 0;
        if (modelFile.isFile()) {
            result = modelFile.lastModified();
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Nulling the static timer lets a later showUpdateDialog call restart scheduling.
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        dialogClass = null;
        super.onDestroy();
    }
}
