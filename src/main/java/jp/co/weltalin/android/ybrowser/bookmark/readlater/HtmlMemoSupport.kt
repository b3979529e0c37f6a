/*
 * Builds private storage locations for saved pages and their thumbnails. makeHtmlFileStored joins
 * the Document app directory with a name from makeFileNameHtmlMemo and creates the empty .mht file
 * if it is absent. makeThumbnailPath does the same for a timestamped PNG in the Thumbnail
 * directory. Both return the file even when creation failed and was only logged.
 */
package jp.co.weltalin.android.ybrowser.bookmark.readlater

import android.content.Context
import java.io.File
import java.io.IOException
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

object HtmlMemoSupport {

    /** ファイルのフォルダ名 */
    private const val SUBFOLDER_STORED_DOCUMENT = "Document"
    private const val SUBFOLDER_STORED_THUMBNAIL = "Thumbnail"

    /** ファイル名 */
    private const val HTML_FILE_FORMAT = ".mht"
    /**
     * Character class stripped from titles: backslash, slash, colon, asterisk, question mark,
     * double quote, angle brackets, pipe and dot.
     */
    private const val INVALID_CHAR_FOR_FILE_NAME  = "[\\\\/:*?\"<>|.]"

    @JvmStatic
    fun makeHtmlFileStored(context: Context, title: String?): File {
        val htmlFile = File(makeSubFolderDocument(context), makeFileNameHtmlMemo(title))
        // An IOException is logged but not rethrown, so callers may get a File that does not exist
        // on disk.
        if (!htmlFile.exists()) {
            try {
                htmlFile.createNewFile()
            } catch (e: IOException) {
                ErrorLogger().logHandledError(context, e)
                ErrorLogger.d(e)
            }
        }
        return htmlFile
    }

    /**
     * Htmlファイルを保存するフォルダ
     */
    @JvmStatic
    private fun makeSubFolderDocument(context: Context): File? {
        return context.getDir(SUBFOLDER_STORED_DOCUMENT, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun makeSubFolderDocumentPath(context: Context): String? {
        return makeSubFolderDocument(context)?.absolutePath
    }

    /**
     * サムネイルを保存するフォルダ
     */
    @JvmStatic
    fun makeSubFolderThumbnailPath(context: Context): String {
        return context.getDir(SUBFOLDER_STORED_THUMBNAIL, Context.MODE_PRIVATE).absolutePath
    }

    /**
     * サムネイルファイルパス
     */
    @JvmStatic
    fun makeThumbnailPath(context: Context): String {
        // Files from the same millisecond share a name, and the exists check then reuses the first
        // one.
        val thumbnailFile = File(makeSubFolderThumbnailPath(context), "${System.currentTimeMillis()}_thumb.png")
        if (!thumbnailFile.exists()) {
            try {
                thumbnailFile.createNewFile()
            } catch (e: IOException) {
                ErrorLogger().logHandledError(context, e)
            }
        }
        return thumbnailFile.absolutePath
    }

    /**
     * 引数のタイトルをもとにHTMLファイル名を作る。
     * 使えない文字などを取り除く。
     */
    fun makeFileNameHtmlMemo(title: String?): String {
        val formatFileNameTitle = title?.trim()?.replace(INVALID_CHAR_FOR_FILE_NAME.toRegex(), "")
        // The emptiness test uses the raw title, so a title of only dots or spaces gives a name of
        // just millis plus .mht.
        return if (title != null && title.isNotEmpty()) {
            // Cut to 50 characters: a 60-character title keeps its first 50, then millis, then
            // .mht.
            if (formatFileNameTitle != null && formatFileNameTitle.length >= 50) {
                formatFileNameTitle.substring(0,50) +
                        System.currentTimeMillis() +
                        HTML_FILE_FORMAT
            } else {
                formatFileNameTitle +
                        System.currentTimeMillis() +
                        HTML_FILE_FORMAT
            }
        } else {
            // A null or empty title falls back to today's date string plus millis.
            AppDateUtils.getTodayDateString() +
                    System.currentTimeMillis() +
                    HTML_FILE_FORMAT
        }
    }
}
