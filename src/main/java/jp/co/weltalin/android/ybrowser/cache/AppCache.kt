/*
 * Measures and deletes files under the app's cache directory, either in one CacheType subdirectory
 * or across all of them for FULL. The public entry points wrap recursive walkers in an RxJava
 * Single that runs on the io scheduler and delivers its result on the main thread. As a result,
 * onMessage progress calls arrive on the worker thread, while onTotalSize and onFailed arrive on
 * the main thread. The size walk and the delete walk share one skip rule: a file is passed over if
 * its name matches an escape entry, or, when an age limit is given, if isRecentlyModified calls it
 * too new.
 */
package jp.co.weltalin.android.ybrowser.cache

import android.content.Context
import androidx.annotation.CheckResult
import androidx.annotation.WorkerThread
import app.calendar.JapaneseDateFormatter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * アプリケーションキャッシュ管理
 */
class AppCache(private val context: Context) {
    /**
     * subDir is relative to context.cacheDir. A null subDir (FULL) makes the walkers return at
     * once, so FULL only works through the per-type loops in the async methods.
     */
    enum class CacheType(val subDir: String?, private val escapeFiles: Array<String>) {
        WEB_VIEW("WebView/Default/HTTP Cache/Cache_Data", arrayOf("index", "the-real-index")),
        GLIDE("image_manager_disk_cache", arrayOf()),
        FULL(null, arrayOf());

        /**
         * 削除・集計の対象外とするファイルか判定
         */
        fun isEscapeFile(fileName: String): Boolean {
            // Matches by substring, not equality, so any WEB_VIEW file whose name contains "index"
            // is skipped. An empty array skips nothing.
            return escapeFiles.any { fileName.contains(it) }
        }

        companion object {
            /**
             * FULL 以外のキャッシュタイプ一覧
             */
            fun getDeletableTypes(): List<CacheType> {
                // Keeps declaration order, so FULL handles WEB_VIEW before GLIDE.
                return values().filterNot { it == FULL }
            }
        }
    }

    /**
     * ファイル削除のコールバックインタフェース
     */
    interface FileDeleteCallback {
        /**
         * メッセージをコールバック
         */
        fun onMessage(message: String)
    }

    /**
     * ファイルスキャンのコールバックインタフェース
     */
    interface FileScanCallback {
        /**
         * メッセージをコールバック
         */
        fun onMessage(message: String)

        /**
         * 合計ファイルサイズを通知
         */
        fun onTotalSize(totalSize: Long)

        /**
         * エラー通知
         */
        fun onFailed()
    }

    /**
     * キャッシュ合計サイズを取得
     */
    fun getCacheSize(cacheType: CacheType, fileScanCallback: FileScanCallback): Disposable? {
        // No age limit, so every non-escaped file counts.
        return getCacheSizeAsync(cacheType, fileScanCallback, null)
    }

    /**
     * 一週間以上前のキャッシュサイズを取得
     */
    fun getStaleCacheSize(cacheType: CacheType, fileScanCallback: FileScanCallback): Disposable? {
        // Only files whose getDaysSince value is 7 or more are counted; newer files add nothing.
        return getCacheSizeAsync(cacheType, fileScanCallback, 7)
    }

    /**
     * キャッシュ合計サイズの範囲名を取得
     */
    @WorkerThread
    fun getCacheSizeRange(type: CacheType): String {
        // Runs synchronously with no callback and no age limit. FULL has no subDir, so it yields 0
        // and maps to "0-1".
        val cacheSize = computeCacheSize(type, null, null)
        // Buckets are half-open and measured in Mb. For example, 15 Mb lands in "10-20", exactly
        // 10 Mb also lands in "10-20", and 1000 Mb or more is "1000over".
        return when (cacheSize) {
            in 0 until Mb -> "0-1"
            in Mb until Mb * 10 -> "1-10"
            in Mb * 10 until Mb * 20 -> "10-20"
            in Mb * 20 until Mb * 30 -> "20-30"
            in Mb * 30 until Mb * 40 -> "30-40"
            in Mb * 40 until Mb * 50 -> "40-50"
            in Mb * 50 until Mb * 60 -> "50-60"
            in Mb * 60 until Mb * 70 -> "60-70"
            in Mb * 70 until Mb * 80 -> "70-80"
            in Mb * 80 until Mb * 90 -> "80-90"
            in Mb * 90 until Mb * 100 -> "90-100"
            in Mb * 100 until Mb * 200 -> "100-200"
            in Mb * 200 until Mb * 300 -> "200-300"
            in Mb * 300 until Mb * 400 -> "300-400"
            in Mb * 400 until Mb * 500 -> "400-500"
            in Mb * 500 until Mb * 600 -> "500-600"
            in Mb * 600 until Mb * 700 -> "600-700"
            in Mb * 700 until Mb * 800 -> "700-800"
            in Mb * 800 until Mb * 900 -> "800-900"
            in Mb * 900 until Mb * 1000 -> "900-1000"
            else -> "1000over"
        }
    }

    /**
     * キャッシュを削除する
     */
    fun deleteCache(cacheType: CacheType, fileDeleteCallback: FileDeleteCallback?): Disposable? {
        // Removes every non-escaped file regardless of age.
        return deleteCacheAsync(cacheType, null, fileDeleteCallback)
    }

    /**
     * 一週間以上前のキャッシュを削除
     */
    fun deleteStaleCache(cacheType: CacheType, fileDeleteCallback: FileDeleteCallback?): Disposable? {
        // Files whose getDaysSince value is below 7 are kept and reported as undeletable.
        return deleteCacheAsync(cacheType, 7, fileDeleteCallback)
    }

    /**
     * サブディレクトリ内のキャッシュを再帰的に削除
     */
    @WorkerThread
    private fun deleteSubDirCache(cacheType: CacheType,
                                  fileDeleteCallback: FileDeleteCallback?,
                                  ignoreDays: Int?) {
        if (cacheType.subDir.isNullOrEmpty()) return
        // Only the contents are walked; the subDir folder itself is not removed.
        deleteRecursively(File(context.cacheDir, cacheType.subDir), cacheType, fileDeleteCallback, ignoreDays)
    }

    /**
     * ファイルまたはファイルを含むディレクトリを削除
     */
    @WorkerThread
    private fun deleteRecursively(file: File,
                                  cacheType: CacheType,
                                  fileDeleteCallback: FileDeleteCallback?,
                                  ignoreDays: Int?) {
        // also runs on the result of the safe call even when the callback is null, so a missing
        // path always ends here.
        if (!file.exists()) fileDeleteCallback?.onMessage("file [not exist]: ${file.absolutePath}").also { return }
        if (file.isFile) {
            val info = JapaneseDateFormatter().formatDateFromMillis(file.lastModified())
            // Recent and escaped files are reported but kept, so the WEB_VIEW index files survive
            // every delete.
            if (isRecentlyModified(file, ignoreDays) || cacheType.isEscapeFile(file.name)) {
                fileDeleteCallback?.onMessage("file [$info] cannot delete ${file.absolutePath}")
                return
            }

            // File.delete signals failure by returning false rather than throwing, so an
            // undeletable file only produces a message and the walk goes on.
            val message = "file [$info] ${if (file.delete()) "is deleted " else "cannot delete ${file.absolutePath}"}"
            fileDeleteCallback?.onMessage(message)
            return
        }

        // listFiles returns null for an unreadable directory, which is treated like an empty one.
        // Directories are recursed into but never deleted themselves.
        file.listFiles().also {
            if (it.isNullOrEmpty()) {
                fileDeleteCallback?.onMessage("folder [empty] ${file.absolutePath}")
                return
            }
            for (subFile in it) {
                deleteRecursively(subFile, cacheType, fileDeleteCallback, ignoreDays)
            }
        }
    }

    /**
     * キャッシュ合計サイズを計算
     */
    @WorkerThread
    private fun computeCacheSize(cacheType: CacheType, fileScanCallback: FileScanCallback?, ignoreDays: Int?): Long {
        fileScanCallback?.onMessage("getCacheSize")
        if (cacheType.subDir.isNullOrEmpty()) return 0L
        val rc = computeFileSize(File(context.cacheDir, cacheType.subDir), cacheType, fileScanCallback, ignoreDays)
        fileScanCallback?.onMessage("total [$rc]")
        return rc
    }

    /**
     * サブディレクトリ合計サイズを再帰的に計算
     */
    @WorkerThread
    private fun computeFileSize(file: File, cacheType: CacheType, fileScanCallback: FileScanCallback?, ignoreDays: Int?): Long {
        if (!file.exists()) {
            fileScanCallback?.onMessage("file [not exist] ${file.absolutePath}")
            return 0L
        }
        if (file.isFile) {
            val info = JapaneseDateFormatter().formatDateFromMillis(file.lastModified())
            // Uses the same skip rule as the delete walk, so the bytes counted here are those the
            // matching delete call tries to remove.
            if (isRecentlyModified(file, ignoreDays) || cacheType.isEscapeFile(file.name)) {
                fileScanCallback?.onMessage("file [$info] cannot read ${file.absolutePath}")
                return 0L
            }

            fileScanCallback?.onMessage("file [${file.length()}] $info : ${file.absolutePath}")
            return file.length()
        }

        val files = file.listFiles()
        if (files.isNullOrEmpty()) {
            fileScanCallback?.onMessage("folder [empty] ${file.absolutePath}")
            return 0L
        }
        fileScanCallback?.onMessage("folder [${files.size}] ${file.absolutePath}")

        // Sums child sizes depth-first. For example, files of 100 and 300 bytes plus an empty
        // subfolder give 400.
        val sum = files.fold(0L) { acc, subFile ->
            acc + computeFileSize(subFile, cacheType, fileScanCallback, ignoreDays)
        }
        fileScanCallback?.onMessage("sum [$sum] ${file.absolutePath}")
        return sum
    }

    /**
     * 指定日数以内に更新されたファイルかを判定
     */
    private fun isRecentlyModified(file: File, ignoreDays: Int?): Boolean {
        // Recent only when a limit is given and the day count is below it. With ignoreDays 7, a
        // count of 3 keeps the file, while a count of 7 does not.
        if (ignoreDays == null || getDaysSince(file.lastModified()) >= ignoreDays) return false
        return true
    }

    /**
     * キャッシュ合計サイズ計算
     */
    @CheckResult
    private fun getCacheSizeAsync(cacheType: CacheType, fileScanCallback: FileScanCallback, ignoreDays: Int?): Disposable =
        Single.fromCallable {
                // For FULL, the WEB_VIEW and GLIDE totals are added, and each emits its own
                // "getCacheSize" and "total" messages.
                when (cacheType) {
                    CacheType.FULL -> {
                        CacheType.getDeletableTypes().fold(0L) { acc, curr ->
                            acc + computeCacheSize(curr, fileScanCallback, ignoreDays)
                        }
                    }
                    else -> {
                        computeCacheSize(cacheType, fileScanCallback, ignoreDays)
                    }
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs on the main thread. An exception thrown during the walk goes to onFailed
                // instead.
                fileScanCallback.onTotalSize(it)
            }, {
                fileScanCallback.onFailed()
            })

    /**
     * キャッシュ削除
     */
    @CheckResult
    private fun deleteCacheAsync(cacheType: CacheType, ignoreDays: Int?, fileDeleteCallback: FileDeleteCallback?): Disposable =
        Single.fromCallable {
                // The callable yields Unit, and the empty subscribe handlers drop both the result
                // and any error, so onMessage is the only feedback.
                when (cacheType) {
                    CacheType.FULL -> {
                        for (type in CacheType.getDeletableTypes()) {
                            deleteSubDirCache(type, fileDeleteCallback, ignoreDays)
                        }
                    }
                    else -> {
                        deleteSubDirCache(cacheType, fileDeleteCallback, ignoreDays)
                    }
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { })

    @WorkerThread
    fun getCurrentTimeMillis(): Long {
        // getDaysSince reads the clock only through this method.
        return System.currentTimeMillis()
    }

    /**
     * 現在時刻から指定した日付までの日数を取得
     */
    @WorkerThread
    fun getDaysSince(millis: Long): Int {
        val now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN)
        now.timeInMillis = getCurrentTimeMillis()
        // Both instants are cut to midnight in Asia/Tokyo, so 23:59 yesterday and 00:01 today
        // become consecutive midnights before daysBetween is applied.
        now.set(Calendar.HOUR_OF_DAY, 0)
        now.set(Calendar.MINUTE, 0)
        now.set(Calendar.SECOND, 0)
        now.set(Calendar.MILLISECOND, 0)

        val target = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN)
        target.timeInMillis = millis
        target.set(Calendar.HOUR_OF_DAY, 0)
        target.set(Calendar.MINUTE, 0)
        target.set(Calendar.SECOND, 0)
        target.set(Calendar.MILLISECOND, 0)

        return AppDateUtils.daysBetween(target.timeInMillis, now.timeInMillis)
    }

    companion object {
        /**
         * 1,048,576 bytes, the unit of the size buckets.
         */
        private const val Mb = 1024L * 1024L
    }
}
