package jp.co.weltalin.android.ybrowser.common

import android.content.Context
import android.os.StatFs

/**
 * Tells whether the storage that holds a path is too full to save a page: the callback gets true
 * when less than [MIN_FREE_BYTES] is free (or the path cannot be read).
 */
object StorageChecker {
    private const val MIN_FREE_BYTES = 50L * 1024 * 1024

    fun checkInsufficientStorage(context: Context, path: String, callback: (Boolean) -> Unit) {
        val free = runCatching { StatFs(path).availableBytes }.getOrDefault(0L)
        callback(free < MIN_FREE_BYTES)
    }
}
