/*
 * Opens an InputStream for a URI from the system document picker or for a plain file URI. Below
 * Android Q, external-storage documents are mapped to a file path under one of the storage volume
 * roots. Downloads documents try a file path first and fall back to the content resolver. Other
 * content URIs go straight to the content resolver, and anything else is opened by its path. Paths
 * are opened with FileInputStream, and a missing path or unopenable file yields null.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.ArrayList
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.CommonDialogFragment
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

object UriFileResolver {
    private fun parseDownloadUri(id: String): Uri? {
        return try {
            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id.toLong())
        } catch (e: NumberFormatException) {
            ErrorLogger.d(e)
            null
        }
    }

    private fun getDownloadsDocumentPath(context: Context, uri: Uri): String? {
        val id = DocumentsContract.getDocumentId(uri)

        // Ids with the raw: prefix are not looked up; returning null sends the caller to the
        // content-resolver fallback.
        if (id.startsWith("raw:")) {
            return null
        }

        val contentUri = parseDownloadUri(id) ?: return null

        return queryDataColumn(context, contentUri)
    }

    // The column value is read but not used; the result is always null
    private fun queryDataColumn(context: Context, uri: Uri): String? {
        val column = "_data"
        val projection = arrayOf(column)

        try {
            val cursor = context.contentResolver.query(uri, projection, null, null, null) ?: return null

            cursor.use {
                if (cursor.moveToFirst()) {
                    val column_index = cursor.getColumnIndexOrThrow(column)
                    cursor.getString(column_index)
                }
            }
        } catch (e: Exception) {
            return null
        }

        return null
    }

    private fun openContentStream(context: Context, uri: Uri): InputStream? {
        return try {
            context.contentResolver.openInputStream(uri)
        } catch (e: FileNotFoundException) {
            ErrorLogger.d(e)
            null
        }
    }

    /**
     * Cuts each app-specific external directory at "/Android" to get its volume root. For example,
     * /storage/emulated/0/Android/data/pkg/files becomes /storage/emulated/0. Null entries, which
     * stand for unavailable volumes, are skipped.
     */
    private fun getStorageVolumePaths(context: Context): ArrayList<String> {
        val paths = ArrayList<String>()

        val dirs = context.getExternalFilesDirs(null) ?: return paths
        dirs.forEach { file ->
            if (file != null) {
                val path = file.absolutePath
                val finalPath = path.substring(0, path.indexOf("/Android"))
                paths.add(finalPath)
            }
        }

        // Once two or more roots are found, the environment variable is not consulted.
        if (paths.size > 1) {
            return paths
        }

        // REMOVABLE_STORAGE_PATH becomes an extra root only if it is set, not already listed, and
        // readable.
        val sec_path = System.getenv("REMOVABLE_STORAGE_PATH") ?: return paths
        if (paths.contains(sec_path)) {
            return paths
        }

        val f = File(sec_path)
        if (f.exists() && f.canRead()) {
            paths.add(sec_path)
        }
        return paths
    }

    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isContentUri(uri: Uri): Boolean {
        return "content" == uri.scheme
    }

    fun openInputStream(context: Context, uri: Uri): InputStream? {

        var filePath: String? = null

        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && isExternalStorageDocument(uri) -> {
                // Ids have the form volume:path. For example, "primary:Download/a.txt" becomes
                // "<first root>/Download/a.txt", and any other volume name uses the second root.
                // An id with no colon returns null.
                val id = DocumentsContract.getDocumentId(uri)
                val split = id.split(":").toTypedArray()
                val volume = split.getOrNull(0) ?: return null
                val path = split.getOrNull(1) ?: return null

                // 0: primary
                // 1: secondary
                val ps = getStorageVolumePaths(context)
                val drive = if ("primary" == volume) {
                    ps.getOrNull(0)
                } else {
                    ps.getOrNull(1)
                } ?: return null

                filePath = "$drive/$path"
            }

            // This branch comes before the generic content branch so that the file-path lookup is
            // tried first. On Q and later, external-storage documents skip the first branch and
            // are handled by the content branch.
            isDownloadsDocument(uri) -> {
                filePath = getDownloadsDocumentPath(context, uri)
                // When no file path is found for a content URI, the stream is opened through the
                // content resolver instead.
                if (filePath == null && isContentUri(uri)) {
                    return openContentStream(context, uri)
                }
            }

            isContentUri(uri) -> {
                return openContentStream(context, uri)
            }

            else -> {
                // For file URIs this is the file path; for other URIs it may be null, which leads
                // to null below.
                filePath = uri.path
            }
        }

        if (filePath == null) {
            return null
        }

        // Any failure to open the file, such as a missing file or no read permission, becomes
        // null.
        return runCatching { FileInputStream(filePath) }.getOrNull()
    }

    fun showSdCardError(activity: FragmentActivity?) {
        // A null activity shows nothing.
        activity ?: return
        CommonDialogFragment.Builder(activity)
            .setTitleRes(R.string.error_sd_card_title)
            .setMessageRes(R.string.error_sd_card_unavailable)
            .setPositiveButtonRes(R.string.button_ok)
            .showInActivity(activity)
    }
}
