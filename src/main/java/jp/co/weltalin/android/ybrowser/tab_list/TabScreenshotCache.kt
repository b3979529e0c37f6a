/*
 * Caches tab screenshots in memory, keyed by tab id, and keeps them as PNG files in a
 * "screenshots" directory under the app cache dir. saveScreenshot stores the bitmap in memory at
 * once and writes it on the executor, first to a journal file that is then renamed. getScreenshot
 * returns a memory hit or null; a miss starts a disk load that fills the cache and reports through
 * the callback. removeScreenshot and cleanupExcept change memory right away and delete files in
 * the background.
 */
package jp.co.weltalin.android.ybrowser.tab_list

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.WorkerThread
import androidx.collection.LruCache
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

object TabScreenshotCache {
    fun interface ScreenshotCallback {
        fun onScreenshotLoaded(tabId: Long, bitmap: Bitmap?)
    }

    /**
     * sizeOf is not overridden, so the limit counts entries: at most 5 bitmaps stay in memory.
     */
    private val memoryCache: LruCache<Long, Bitmap> = LruCache(5)
    /**
     * A cached pool runs each submitted task on its own thread, so saves, loads and deletes for
     * the same id have no fixed order.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val lock = Any()

    @JvmStatic
    fun cleanupExcept(context: Context, tabIds: LongArray?) {
        // Every memory entry is evicted, including those for ids that are kept.
        memoryCache.evictAll()

        executor.submit {
            deleteUnlisted(context, tabIds)
        }
    }

    @WorkerThread
    private fun deleteUnlisted(context: Context, existingIds: LongArray?) {
        // listFiles returns null when the directory is missing, and then nothing is deleted.
        getScreenshotDir(context).listFiles()?.let { dirEntries ->
            excludeIds(context, dirEntries.toMutableList(), existingIds).forEach { file ->
                file.delete()
            }
        }
    }

    /**
     * It drops each listed id's bitmap file by path equality, so journal files are never kept. A
     * null id array leaves the list whole, and every file in the directory is deleted.
     */
    private fun excludeIds(context: Context, files: MutableList<File>, existingIds: LongArray?): MutableList<File> {
        existingIds?.let { ids ->
            ids.map { getBitmapFile(context, it) }.forEach {
                files.remove(it)
            }
        }

        return files
    }

    private fun getScreenshotDir(context: Context) = File(context.cacheDir, "screenshots")

    @WorkerThread
    private fun readBitmapFromDisk(context: Context, tabId: Long): Bitmap? {
        // A missing file raises FileNotFoundException, which is logged and gives null.
        return if (getScreenshotDir(context).exists()) {
            try {
                FileInputStream(getBitmapFile(context, tabId)).use {
                    BitmapFactory.decodeStream(it)
                }
            } catch (e: FileNotFoundException) {
                ErrorLogger.logException(e)
                null
            }
        } else {
            null
        }
    }

    private fun loadAsync(context: Context, tabId: Long, callback: ScreenshotCallback?) {
        executor.submit {
            loadAndNotify(context, tabId, callback)
        }
    }

    @WorkerThread
    private fun loadAndNotify(context: Context, tabId: Long, callback: ScreenshotCallback?) {
        val bitmap = readBitmapFromDisk(context, tabId)

        if (bitmap != null) {
            memoryCache.put(tabId, bitmap)
        }

        // The callback runs on the executor thread. The bitmap is null when the file is absent or
        // cannot be decoded.
        callback?.onScreenshotLoaded(tabId, bitmap)
    }

    private fun getBitmapFile(context: Context, tabId: Long): File {
        // Ids are written in hex, so tab 255 maps to "ff.png".
        return File(getScreenshotDir(context), "${tabId.toString(16)}.png")
    }

    private fun getJournalFile(context: Context, tabId: Long): File {
        return File(getScreenshotDir(context), "${tabId.toString(16)}.png-journal")
    }

    @JvmStatic
    fun removeScreenshot(context: Context, tabId: Long) {
        memoryCache.remove(tabId)
        deleteAsync(context, tabId)
    }

    @WorkerThread
    private fun deleteFiles(context: Context, tabId: Long) {
        getBitmapFile(context, tabId).delete()
        getJournalFile(context, tabId).delete()
    }

    private fun deleteAsync(context: Context, tabId: Long) {
        executor.submit {
            deleteNow(context, tabId)
        }
    }

    @WorkerThread
    private fun deleteNow(context: Context, tabId: Long) {
        deleteFiles(context, tabId)
    }

    @WorkerThread
    private fun writeBitmapToDisk(context: Context, tabId: Long, bitmap: Bitmap) {
        synchronized(lock) {
            val directory = getScreenshotDir(context)

            // If the directory cannot be created, nothing is written.
            if (directory.exists() || directory.mkdirs()) {
                val bitmapFile = getBitmapFile(context, tabId)
                val journalFile = getJournalFile(context, tabId)

                // Write to the journal file first, then move it into place
                if (compressToFile(journalFile, bitmap) && !journalFile.renameTo(bitmapFile)) {
                    ErrorLogger.logMessage("fail to rename.")
                }

                // After a successful rename this has nothing to delete; after a failed compress or
                // rename it removes the leftover journal.
                journalFile.delete()
            }
        }
    }

    private fun saveAsync(context: Context, tabId: Long, bitmap: Bitmap) {
        executor.submit {
            saveNow(context, tabId, bitmap)
        }
    }

    @WorkerThread
    private fun saveNow(context: Context, tabId: Long, bitmap: Bitmap) {
        writeBitmapToDisk(context, tabId, bitmap)
    }

    @JvmStatic
    fun saveScreenshot(context: Context, tabId: Long, bitmap: Bitmap?) {
        // A null bitmap is ignored, and nothing is cached or written.
        bitmap ?: return
        memoryCache.put(tabId, bitmap)
        saveAsync(context, tabId, bitmap)
    }

    @WorkerThread
    private fun compressToFile(file: File, bitmap: Bitmap): Boolean {
        return try {
            FileOutputStream(file).use {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            true
        } catch (e: FileNotFoundException) {
            ErrorLogger.logException(e)
            false
        }
    }

    /**
     * On a hit the bitmap is returned and the callback is not called. On a miss null is returned
     * and the callback fires later from the disk load.
     */
    fun getScreenshot(context: Context, tabId: Long, callback: ScreenshotCallback?): Bitmap? {
        var bitmap = memoryCache.get(tabId)

        if (bitmap == null) {
            loadAsync(context, tabId, callback)
        }

        return bitmap
    }
}
