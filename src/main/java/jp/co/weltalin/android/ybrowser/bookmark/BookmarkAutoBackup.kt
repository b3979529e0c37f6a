/*
 * Backs up all bookmarks as one HTML file in downloads at most once a day, and answers questions
 * about that file for other screens. startBackupIfNeed checks the preference, storage permission,
 * file existence and elapsed time, then asks BookmarkManager for the count asynchronously and
 * hands off to backupBookmark. backupBookmark writes the file on an IO thread and records the
 * result in AppPreferences on the main thread. On Android Q and later the file is found and
 * written through DownloadsHelper, and on older versions it is a plain file path from
 * DownloadFileStore. The companion helpers make the same version split, so existence, name,
 * location and modification time all refer to that same file.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.calendar.JapaneseDateFormatter
import app.download.DownloadsHelper
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.bookmark.bookmark_export.BookmarkExporter
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.BookmarkLogger
import jp.co.weltalin.android.ybrowser.util.DownloadFileStore
import jp.co.weltalin.android.ybrowser.util.FileUtils
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class BookmarkAutoBackup(val context: Context) {

    private val preferences = AppPreferences(context)

    /**
     * ブックマークの自動バックアップ。1回/日で実行されるためメインスレッドから呼び出しても良い。
     */
    fun startBackupIfNeed(onBackupFinished: (() -> Unit)? = null) {
        if (!preferences.isBookmarkAutoBackup()) {
            // 自動バックアップOFF
            return
        }
        if (!PermissionUtils.hasStoragePermission(context)) {
            return
        }
        // The 24-hour wait applies only while the file exists. A backup 10 hours ago with the file
        // present returns here, while a deleted file skips the wait; either way the count check
        // below still decides.
        if (hasBackupFile(context) &&
            (System.currentTimeMillis() - preferences.getLastAutoBackupBookmark() < BACKUP_INTERVAL_MILLIS)) {
            // 未経過
            return
        }

        // ブックマーク件数が変更されていたら実行
        BookmarkManager.getInstance(context).getBookmarkCountAsync { count ->
            if (count == 0) {
                BookmarkAlertNotifier.showIfNeeded(context)
            } else if (count != preferences.getLastBackupBookmarkRecordCount()) {
                backupBookmark(count, onBackupFinished)
            }
        }
    }

    private fun backupBookmark(recordCount: Int, onBackupFinished: (() -> Unit)?) {
        val logger = BookmarkLogger(context)
        // Any exception from exporting or writing reaches the error handler, which only logs. The
        // stored time and count then stay as before, so the next call tries again, and
        // onBackupFinished runs only on success.
        Single.fromCallable {
            writeBackupFile()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // 前回実行の時刻を保存する
                preferences.setLastAutoBackupBookmark(System.currentTimeMillis())
                // 前回実行時のブックマーク件数を保存する
                preferences.setLastBackupBookmarkRecordCount(recordCount)
                // 次回のブックマーク欠損アラート表示可能
                preferences.setCanShowBookmarkAlertNotification(true)
                preferences.setCanShowBookmarkAlertDialog(true)
                preferences.clearCanShowAgainBookmarkBackup()
                logger.logAutoBackupResult(true)
                if (preferences.isBookmarkAutoBackupDoneNotification()) {
                    BookmarkBackupNotifier.showNotification(context)
                }
                onBackupFinished?.invoke()
            }, {
                logger.logAutoBackupResult(false)
            })
    }

    private fun writeBackupFile() {
        val html = BookmarkExporter(context).buildExportHtml()
        // The whole export is built in memory as UTF-8 bytes before either write path runs.
        val inputStream = ByteArrayInputStream(html.toByteArray(Charsets.UTF_8))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // An item that already exists keeps its own name, and it is deleted before the new
            // content is saved under that name.
            val existing = queryBackupDocument(context)
            val fileName = if (existing != null) existing.name else BACKUP_FILE_NAME
            if (existing != null) {
                DownloadsHelper.deleteDownload(context, fileName)
            }
            DownloadsHelper.saveDownload(context, fileName, inputStream)
        } else {
            val filePath = getBackupFilePath(context)
            FileUtils.copyStreamToFile(filePath, inputStream)
        }
    }

    companion object {
        private const val BACKUP_FILE_NAME = "ybrowser_auto_backup_bookmarks.html"
        private val BACKUP_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(24)

        private fun getBackupFilePath(context: Context): String {
            return DownloadFileStore(context).getFilePath(BACKUP_FILE_NAME, false)
        }

        @JvmStatic
        fun getLastBackupTimeText(context: Context): String {
            val preferences = AppPreferences(context)
            // runCatching drops any failure from the query or the preference write, so the text is
            // still formatted from whatever value is stored.
            runCatching {  // 前回バックアップ時刻が未保存ならバックアップファイルの更新時刻で補う
                if (preferences.getLastAutoBackupBookmark() == 0L && hasBackupFile(context)) {
                    val lastModified = getBackupLastModified(context)
                    preferences.setLastAutoBackupBookmark(lastModified)
                }
            }
            return JapaneseDateFormatter().formatDateTime(preferences.getLastAutoBackupBookmark())
        }

        fun getBackupFileName(context: Context): String {
            val backup = File(getBackupFilePath(context))
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                queryBackupDocument(context)?.name ?: backup.name
            } else {
                backup.name
            }
        }

        @JvmStatic
        fun getBackupFileLocation(context: Context): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                queryBackupDocument(context)?.uri?.toString() ?: getBackupFilePath(context)
            } else {
                getBackupFilePath(context)
            }
        }

        @JvmStatic
        fun hasBackupFile(context: Context): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                queryBackupDocument(context) != null
            } else {
                File(getBackupFilePath(context)).exists()
            }
        }

        fun isBackupMissing(context: Context): Boolean {
            return !hasBackupFile(context)
        }

        /**
         * On Q and later the download's modified value is used, falling back to the plain file's
         * time when no item is found.
         */
        private fun getBackupLastModified(context: Context): Long {
            val backup = File(getBackupFilePath(context))
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                queryBackupDocument(context)?.modified ?: backup.lastModified()
            } else {
                backup.lastModified()
            }
        }

        private fun queryBackupDocument(context: Context): DownloadsHelper.DownloadItem? {
            // The query passes the file name without its .html extension, and the name of whatever
            // item it returns is what writeBackupFile reuses.
            return DownloadsHelper.findDownload(context, "ybrowser_auto_backup_bookmarks")
        }
    }
}
