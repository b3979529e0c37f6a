/*
 * Handles two DownloadManager broadcasts. On completion it reads the job's final row on an IO
 * thread, updates and saves the stored DownloadInfo, shows a result notification and rebroadcasts
 * the outcome inside the app package. A click on the system download notification opens the
 * downloads screen instead.
 */
package jp.co.weltalin.android.ybrowser.download

import android.app.DownloadManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.getSystemService
import androidx.core.net.toUri
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Completable
import app.download.DownloadsHelper
import jp.co.weltalin.android.ybrowser.DownloadController
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserDownloadActivity
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.util.CrashReporter
import io.reactivex.schedulers.Schedulers
import java.io.File
import pendingintent.PendingIntentFlags

class DownloadStatusReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Because the id is fixed, each new result notification replaces the previous one instead
         * of adding another.
         */
        private const val NOTIFY_ID_DOWNLOAD_COMPLETE = 200
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Intents with no action are ignored.
        when (intent.action ?: return) {
            DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                // The work runs on Schedulers.io(), so the database and cursor access happens off
                // the main thread that delivers the broadcast.
                CompositeDisposable().add(
                    Completable.create { handleDownloadComplete(context, intent) }
                        .subscribeOn(Schedulers.io())
                        .subscribe()
                )
            }
            DownloadManager.ACTION_NOTIFICATION_CLICKED -> {
                val notifyIntent = Intent(context, YBrowserDownloadActivity::class.java)
                // NEW_TASK is needed because the activity is started from a receiver context, not
                // from an activity.
                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(notifyIntent)
            }
        }
    }

    private fun handleDownloadComplete(context: Context, intent: Intent) {
        val downloadController = DownloadController(context)

        // This is DownloadManager's job id, or -1 when the extra is missing. The same value is
        // used both for the controller lookup and for the row query.
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        val downloadInfo = downloadController.findDownloadById(downloadId) ?: return
        // Stopping here keeps a user cancel from being overwritten, and also skips the
        // notification and the broadcast.
        if (downloadInfo.status == DownloadStatus.DOWNLOAD_CANCEL) {
            // 既にキャンセル済みの場合は何もしない
            return
        }

        var success = false
        val cursor: Cursor? = DownloadQuery.queryById(context, downloadId)
        cursor?.moveToFirst()
        var local: Uri? = null
        // The status starts as failed, so a missing cursor, an empty result, an id of -1 or an
        // exception thrown before the status is read all record the download as failed.
        var status = DownloadManager.STATUS_FAILED
        var contentLength = 0
        try {
            if (cursor != null && cursor.count > 0 && downloadId != -1L) {
                status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                contentLength = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // From Android Q on, the file name taken from the local URI is registered through
                // DownloadsHelper and becomes the stored title. A null column value throws here
                // and is caught below, which keeps any status already read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val publicUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIAPROVIDER_URI)).toUri()
                    local = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)).toUri()
                    val localUri = local?.path
                    if (publicUri != null && localUri != null) {
                        // A local path ending in Download/report.pdf gives the name report.pdf.
                        val file = File(localUri)
                        val name = file.name
                        DownloadsHelper.createDownload(context, name)
                        downloadController.updateTitle(downloadInfo.id, name)
                    }
                }
            }
        } catch (e: Exception) {
            // The exception is reported and not rethrown, so the code goes on with whatever status
            // and length were read.
            CrashReporter.recordException(context, e)
        }
        // The close sits outside the try, which is fine because the catch never rethrows, so this
        // line is always reached.
        cursor?.close()

        // Any other status, such as pending or running, leaves the record unchanged. It is still
        // saved, and the notification still shows the failure text because success stays false.
        when (status) {
            DownloadManager.STATUS_SUCCESSFUL -> {
                downloadInfo.markComplete(System.currentTimeMillis(), contentLength.toLong())
                success = true
            }
            DownloadManager.STATUS_FAILED -> {
                downloadInfo.markFailed(System.currentTimeMillis())
            }
            else -> {
                // nop
            }
        }
        // The record is saved after marking, so the status sent in the broadcast below matches
        // what is stored.
        downloadController.saveDownloadState(downloadInfo)

        showDownloadNotification(context, success)

        // アプリ内のダウンロード ID と合わせてブロードキャストで通知する。
        Intent("jp.co.weltalin.android.ybrowser.intent.action.DOWNLOADMGR_COMPLETE").also {
            // Setting the package keeps the broadcast inside this app. The extras carry the
            // manager id, the app's id and the status id.
            it.setPackage("jp.co.weltalin.android.ybrowser")
            it.putExtra("download_manager_id", downloadId)
            it.putExtra("download_id", downloadInfo.id)
            it.putExtra("download_status", downloadInfo.status.id)
            context.sendBroadcast(it)
        }
    }

    private fun showDownloadNotification(context: Context, success: Boolean) {
        val notificationManager = context.getSystemService<NotificationManager>() ?: return
        val channelName = context.getString(R.string.notification_setting_title_download)
        val channelId = NotificationChannelId.DOWNLOAD_RESULT
        val applicationName = context.getString(R.string.yahoo_browser)
        val notificationText = if (success) {
            context.getString(R.string.notification_content_info_success)
        } else {
            context.getString(R.string.notification_content_info_failed)
        }

        val resultChannel = channelId.createChannel(channelName)
        // Creating a channel that already exists only updates its name, so calling this on every
        // result is harmless.
        notificationManager.createNotificationChannel(resultChannel)

        val intent = YBrowserDownloadActivity.intentFactory.createIntent(context)
        val builder = NotificationCompat.Builder(context, channelId.id)
            .setSmallIcon(R.drawable.ic_notification_white)
            .setContentTitle(applicationName)
            .setContentText(notificationText)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    intent.hashCode(),
                    intent,
                    PendingIntentFlags.flags()
                )
            )
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)

        // The old notification is cancelled first, and then the new one is posted under the same
        // id.
        notificationManager.apply {
            // 既存のダウンロードが完了通知を消す
            cancel(NOTIFY_ID_DOWNLOAD_COMPLETE)
            // 新しい通知を反映
            notify(NOTIFY_ID_DOWNLOAD_COMPLETE, builder.build())
        }
    }
}
