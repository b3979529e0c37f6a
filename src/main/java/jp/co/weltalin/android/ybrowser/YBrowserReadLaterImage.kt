/*
 * Holds the file path, size and segment layout of a saved read-later image, built from explicit
 * values, a Parcel or a cursor row, and written back to a Parcel. The image and its thumbnail are
 * decoded from disk only when asked for, the thumbnail from a path derived from the main one. The
 * companion object is the Parcelable creator and also writes halved square PNG thumbnails and
 * clears the document and thumbnail folders.
 */
package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcel
import android.os.Parcelable
import java.io.FileOutputStream
import jp.co.weltalin.android.ybrowser.bookmark.readlater.HtmlMemoSupport
import jp.co.weltalin.android.ybrowser.util.FileUtils
import kotlin.math.min

class YBrowserReadLaterImage : Parcelable {
    private val path: String?
    private val segmentCount: Int
    private val segmentHeight: Int
    private val width: Int
    private val height: Int

    constructor(width: Int = 0, height: Int = 0, segmentHeight: Int = 0, segmentCount: Int = 0, path: String? = null) {
        this.path = path
        this.width = width
        this.height = height
        this.segmentHeight = segmentHeight
        this.segmentCount = segmentCount
    }

    constructor(parcel: Parcel) {
        // Reads fields in the same order writeToParcel writes them; a null path comes back as an
        // empty string, which hasPath still reports as no path.
        path = parcel.readString().orEmpty()
        width = parcel.readInt()
        height = parcel.readInt()
        segmentHeight = parcel.readInt()
        segmentCount = parcel.readInt()
    }

    /**
     * Reads five consecutive columns starting at offset (path, width, height, segment height,
     * segment count), so the query's column order must match.
     */
    constructor(cursor: Cursor, offset: Int) {
        var position = offset

        this.path = cursor.getString(position++)
        this.width = cursor.getInt(position++)
        this.height = cursor.getInt(position++)
        this.segmentHeight = cursor.getInt(position++)
        this.segmentCount = cursor.getInt(position)
    }

    val hasPath: Boolean
        get() = path.isNullOrEmpty().not()

    fun getPath() = path

    fun getWidth() = width

    fun getHeight() = height

    fun getSegmentHeight() = segmentHeight

    fun getSegmentCount() = segmentCount

    override fun describeContents() = 0

    fun loadBitmap(): Bitmap? = CREATOR.decodeBitmapFile(path)

    fun loadThumbnail(): Bitmap? = CREATOR.decodeBitmapFile(CREATOR.buildThumbnailPath(path))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(segmentHeight)
        dest.writeInt(segmentCount)
    }

    companion object CREATOR : Parcelable.Creator<YBrowserReadLaterImage> {
        override fun newArray(size: Int) = arrayOfNulls<YBrowserReadLaterImage>(size)

        override fun createFromParcel(parcel: Parcel): YBrowserReadLaterImage {
            return YBrowserReadLaterImage(parcel)
        }

        private fun buildThumbnailPath(path: String?): String? {
            // Appends the suffix to the full path, extension included, so "/x/page.png" becomes
            // "/x/page.png_thumb.png"; null or empty gives null, which decodeBitmapFile turns into
            // a null bitmap.
            return if (path != null && path.isNotEmpty()) "${path}_thumb.png" else null
        }

        private fun decodeBitmapFile(path: String?): Bitmap? {
            return if (path != null && path.isNotEmpty()) BitmapFactory.decodeFile(path) else null
        }

        private fun saveBitmapAsPng(bitmap: Bitmap, path: String) {
            // Any failure opening or writing the file is swallowed, so a missing thumbnail file is
            // the only sign; PNG is lossless, so the quality value 0 has no effect.
            runCatching {
                FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 0, it) }
            }
        }

        // Halves the bitmap, then crops a square from its top-left corner and saves it as PNG.
        fun saveThumbnail(bitmap: Bitmap?, paths: String) {
            if (bitmap == null) return

            // For a 1080x1920 bitmap this gives 540x960, and the crop below keeps the top 540x540.
            val scaledBitmap = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * 0.5f).toInt(),
                (bitmap.height * 0.5f).toInt(),
                false
            )
            val sideLength = min(scaledBitmap.width, scaledBitmap.height)
            val sourceBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, sideLength, sideLength)
            saveBitmapAsPng(sourceBitmap, paths)
            scaledBitmap.recycle()
            sourceBitmap.recycle()
        }

        fun prepareFolders(context: Context) {
            val documentFolder = HtmlMemoSupport.makeSubFolderDocumentPath(context)
            // Both folders are deleted with everything in them, so earlier saved documents and
            // thumbnails are gone after this call.
            FileUtils.deleteRecursively(documentFolder)
            val thumbnailFolder = HtmlMemoSupport.makeSubFolderThumbnailPath(context)
            FileUtils.deleteRecursively(thumbnailFolder)
        }
    }
}
