/*
 * Watches for content changes, and on each one queries DownloadManager for a single job by its
 * manager id. It then passes the resulting cursor to the listener, together with the app's own
 * download id.
 */
package jp.co.weltalin.android.ybrowser.download

import android.app.DownloadManager
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper

/**
 * The Handler on the main looper means onChange, and therefore the listener, runs on the main
 * thread.
 */
class DownloadObserver internal constructor(
    context: Context, private val downloadId: Long, private val downloadManagerId: Long
) : ContentObserver(
    Handler(Looper.getMainLooper())
) {

    /**
     * This is null when the service is missing or of another type, and onChange then passes a null
     * cursor.
     */
    private val downloadManager: DownloadManager? =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * The listener receives the cursor while it is still open, and nothing in this class closes
     * it.
     */
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        var cursor: Cursor? = null
        downloadManager?.run {
            cursor = query(DownloadManager.Query().setFilterById(downloadManagerId))
        }
        listener?.onDownloadChanged(
            cursor, uri, downloadId, downloadManagerId
        )
    }

    interface Listener {

        fun onDownloadChanged(cursor: Cursor?, uri: Uri?, downloadId: Long, downloadManagerId: Long)
    }
}
