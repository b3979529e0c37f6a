/*
 * Reads and writes device images through the MediaStore content provider. The listing methods
 * query the image collection chosen once in imageUri, swallow any failure and return what they
 * collected so far. URI lookup tries a display-name match on the primary external volume and falls
 * back to FileUtils.getFileUri. saveScreenshot inserts a pending row, streams a PNG into it, then
 * clears the pending flag so the image becomes visible.
 */
package app.download

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import jp.co.weltalin.android.ybrowser.util.CrashReporter
import jp.co.weltalin.android.ybrowser.util.FileUtils

object MediaStoreHelper {
    /**
     * Chosen once, when the object initializes: API 29 and up use the collection spanning all
     * external volumes, and older releases use the legacy external URI.
     */
    private val imageUri =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(
                MediaStore.VOLUME_EXTERNAL
            )
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

    /**
     * @return 画像フォルダ一覧を取得する
     */
    @Suppress("EmptyCatchBlock")
    fun listBucketNames(contentResolver: ContentResolver): List<String> {
        val list = ArrayList<String>()
        try {
            contentResolver.query(
                imageUri,
                arrayOf(MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                null, null, null
            ).use { cursor ->
                if (cursor == null) {
                    return list
                }
                while (cursor.moveToNext()) {
                    val bucketName = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                    )
                    // Null names are skipped and duplicates are rejected by a linear scan, so
                    // buckets keep the order in which their first image appeared in the cursor.
                    if (bucketName != null && !list.contains(bucketName)) {
                        list.add(bucketName)
                    }
                }
            }
        } catch (e: Throwable) {
        }
        // Any throwable, including a missing column, ends the scan and returns the names found
        // before it.
        return list
    }

    /**
     * file名からメディアストアからContentUriを取得する
     * @return Uri
     */
    fun getImageUri(context: Context, file: File): Uri {
        // VOLUME_EXTERNAL_PRIMARY exists only from API 29, and getImageUriForPath calls this
        // method only on those releases.
        val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME
        )
        val selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?"
        val selectionArgs = arrayOf(file.name)
        val query = context.contentResolver.query(
            collection,
            projection,
            selection,
            selectionArgs,
            null
        )
        query?.use {
            try {
                val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                // Matching uses the file name alone, with no sort order, so when several images
                // share a name the first row returned wins.
                if (it.moveToNext()) {
                    val id = it.getLong(idColumn)
                    return ContentUris.withAppendedId(collection, id)
                }
            } catch (e: Exception) {
                // A missing column or a read failure is reported here and then falls through to
                // the FileUtils fallback below.
                CrashReporter.recordException(context, e)
            }
        }
        // 取得できなかった時はcontent providerからのuriを取得
        return FileUtils.getFileUri(context, file)
    }
    fun getImageUriForPath(context: Context, path: String): Uri {
        val file = File(path)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getImageUri(context, file)
        }
        return FileUtils.getFileUri(context, file)
    }
    /**
     * @return 画像のuri一覧を取得する
     */
    @Suppress("EmptyCatchBlock")
    fun listImageUris(contentResolver: ContentResolver, bucketName: String? = null): List<Uri> {
        val list = ArrayList<Uri>()
        // An empty bucket name counts as no filter, so both null and "" list every image.
        val containsBucketName = (bucketName != null && bucketName.isNotEmpty())
        val selection =
            if (containsBucketName) MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?" else null
        val selectionArgs =
            if (containsBucketName) bucketName?.let { arrayOf(it) } else null
        try {
            contentResolver.query(
                imageUri, arrayOf(MediaStore.Images.Media._ID),
                selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC"
            ).use { cursor ->
                if (cursor == null) {
                    return list
                }
                val idColumnIndex: Int = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                // DATE_ADDED descending puts the newest additions first. Each URI is the
                // collection URI with the row id appended.
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idColumnIndex)
                    val uri = ContentUris.withAppendedId(imageUri, id)
                    list.add(uri)
                }
            }
        } catch (e: Throwable) {
        }
        return list
    }

    /**
     * ビットマップをスクリーンショットとして保存
     * @param context コンテキスト
     * @param fileName 保存ファイル名
     * @param bitmap 保存するbitmap
     */
    @Throws(FileNotFoundException::class)
    fun saveScreenshot(context: Context, fileName: String, bitmap: Bitmap) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, FileUtils.getMimeType(fileName))
            put(
                MediaStore.Images.Media.RELATIVE_PATH,
                "${Environment.DIRECTORY_PICTURES}/${Environment.DIRECTORY_SCREENSHOTS}"
            )
            // IS_PENDING 1 keeps the row hidden from other apps while the bytes are still being
            // written. RELATIVE_PATH and IS_PENDING need API 29 or later.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val contentResolver = context.contentResolver

        // If insert returns null, nothing is written and the method returns quietly. A
        // FileNotFoundException from openFileDescriptor propagates to the caller.
        contentResolver.insert(collection, values)?.also {uri ->
            contentResolver.openFileDescriptor(uri, "w", null).use { pfd ->
                if (pfd == null) return@use
                // The bytes are always PNG, and for this lossless format the quality argument has
                // no effect.
                FileOutputStream(pfd.fileDescriptor).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
            }
            // After the clear, the update sends only IS_PENDING 0, which publishes the image. This
            // step runs even when the descriptor was null and nothing was written.
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            contentResolver.update(uri, values, null, null)
        }
    }
}
