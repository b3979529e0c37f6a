package app.download

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.core.net.toUri
import java.io.File
import java.io.InputStream

/**
 * Files of this app in the shared Downloads collection (MediaStore, Android 10 and later), found
 * and written by display name.
 */
@RequiresApi(Build.VERSION_CODES.Q)
object DownloadsHelper {

    /** A file of the Downloads collection. */
    class DownloadItem(val uri: Uri, val name: String, val modified: Long = 0L)

    private val collection: Uri get() = MediaStore.Downloads.EXTERNAL_CONTENT_URI

    /** The file named [baseName], else the first whose display name starts with it (its extension may follow). */
    @JvmStatic
    fun findDownload(context: Context, baseName: String): DownloadItem? {
        val projection = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED)
        context.contentResolver.query(
            collection, projection, "${MediaStore.MediaColumns.DISPLAY_NAME} LIKE ?", arrayOf("$baseName%"), null,
        )?.use { cursor ->
            var first: DownloadItem? = null
            while (cursor.moveToNext()) {
                val name = cursor.getString(1)
                if (!name.startsWith(baseName, ignoreCase = true)) continue
                val id = cursor.getLong(0)
                val item = DownloadItem(ContentUris.withAppendedId(collection, id), name, cursor.getLong(2) * 1000)
                if (name == baseName) return item
                if (first == null) first = item
            }
            return first
        }
        return null
    }

    /** The content Uri of a downloaded file, or its file Uri when the collection does not list it. */
    @JvmStatic
    fun findDownloadUri(context: Context, file: File): Uri =
        findDownload(context, file.name)?.takeIf { it.name == file.name }?.uri ?: file.toUri()

    @JvmStatic
    fun resolveUri(context: Context, filePath: String): Uri = findDownloadUri(context, File(filePath))

    /** Writes [stream] to a new Downloads entry named [fileName]; null when it could not be made. */
    @JvmStatic
    fun saveDownload(context: Context, fileName: String, stream: InputStream): Uri? {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val uri = resolver.insert(collection, values) ?: return null
        resolver.openOutputStream(uri)?.use { out -> stream.copyTo(out) }
        values.clear()
        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
        return uri
    }

    /** Lists a file DownloadManager wrote, so that it shows in the Downloads collection. */
    @JvmStatic
    fun createDownload(context: Context, fileName: String): Uri? {
        findDownload(context, fileName)?.takeIf { it.name == fileName }?.let { return it.uri }
        val values = ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, fileName) }
        return context.contentResolver.insert(collection, values)
    }

    @JvmStatic
    fun deleteDownload(context: Context, fileName: String): Boolean {
        val item = findDownload(context, fileName)?.takeIf { it.name == fileName } ?: return false
        return context.contentResolver.delete(item.uri, null, null) > 0
    }
}
