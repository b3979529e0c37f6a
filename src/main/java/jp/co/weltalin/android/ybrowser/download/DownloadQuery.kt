/*
 * Fetches one DownloadManager row by job id, returning null when the service is unavailable. The
 * caller owns the returned cursor and must close it.
 */
package jp.co.weltalin.android.ybrowser.download

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import androidx.core.content.getSystemService

object DownloadQuery {
    fun queryById(context: Context, id: Long): Cursor? {
        val downloadManager = context.getSystemService<DownloadManager>() ?: return null
        val query = DownloadManager.Query()
        query.setFilterById(id)
        return downloadManager.query(query)
    }
}
