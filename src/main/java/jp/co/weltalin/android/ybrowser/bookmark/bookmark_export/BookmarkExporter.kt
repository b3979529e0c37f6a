package jp.co.weltalin.android.ybrowser.bookmark.bookmark_export

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import jp.co.weltalin.android.ybrowser.BrowserDbHelper
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class BookmarkExporter(context: Context, selector: BookmarkRepository = BookmarkRepository(context, BrowserDbHelper.getInstance(context))) {

    companion object {
        private val LINE_SEPARATOR = System.getProperty("line.separator")
    }

    private val context: Context = context
    private val bookmarkSelector: BookmarkRepository

    private fun appendItem(item: BookmarkItem, builder: StringBuilder, depth: Int) {
        if (item.isFolderOrGroup()) {
            appendFolder(item, builder, depth)
        } else {
            appendBookmark(item, builder, depth)
        }
    }

    private fun copyStream(inputStream: InputStream, fileOutputStream: FileOutputStream): Boolean {
        try {
            val buffer = ByteArray(1024)
            var result: Boolean
            while (true) {
                val length = inputStream.read(buffer)
                if (length < 0) {
                    result = true
                    break
                }
                try {
                    fileOutputStream.write(buffer, 0, length)
                    fileOutputStream.flush()
                } catch (e: IOException) {
                    ErrorLogger().logHandledError(context, e)
                    result = false
                    break
                }

            }
            fileOutputStream.close()
            inputStream.close()
            return result
        } catch (e: IOException) {
            ErrorLogger().logHandledError(context, e)
            return false
        }

    }

    private fun writeToUri(uri: Uri, inputStream: InputStream): Boolean {
        try {
            val fileOutputStream = context.contentResolver.openOutputStream(uri) as FileOutputStream?
            return fileOutputStream != null && copyStream(inputStream, fileOutputStream)
        } catch (e: FileNotFoundException) {
            ErrorLogger().logHandledError(context, e)
            return false
        }

    }

    init {
        this.bookmarkSelector = selector
    }

    fun appendFolder(bookmarkData: BookmarkItem, strBuilder: StringBuilder, depth: Int) {
        for (i in 0 until depth) {
            strBuilder.append("    ")
        }
        strBuilder.append("<DT><H3>${TextUtils.htmlEncode(bookmarkData.title.toString())}</H3>").append(LINE_SEPARATOR)
        for (i in 0 until depth) {
            strBuilder.append("    ")
        }
        strBuilder.append("<DL><p>").append(LINE_SEPARATOR)

        val children = getChildren(bookmarkData)
        for (child in children) {
            appendItem(child, strBuilder, depth + 1)
        }
        for (i in 0 until depth) {
            strBuilder.append("    ")
        }
        strBuilder.append("</DL><p>").append(LINE_SEPARATOR)
    }

    fun appendBookmark(bookmarkData: BookmarkItem, strBuilder: StringBuilder, depth: Int) {
        for (i in 0 until depth) {
            strBuilder.append("    ")
        }
        strBuilder.append("<DT><A HREF=\"${TextUtils.htmlEncode(bookmarkData.url.toString())}\">${TextUtils.htmlEncode(bookmarkData.title.toString())}</A>").append(LINE_SEPARATOR)
    }

    fun writeHeader(builder: StringBuilder) {
        val sep = LINE_SEPARATOR
        builder.append("<!DOCTYPE NETSCAPE-Bookmark-file-1>").append(sep)
        builder.append("<!-- This is an automatically generated file.").append(sep)
        builder.append("     It will be read and overwritten.").append(sep)
        builder.append("     DO NOT EDIT! -->").append(sep)
        builder.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">").append(sep)
        builder.append("<TITLE>Bookmarks</TITLE>").append(sep)
        builder.append("<H1>Bookmarks</H1>").append(sep)
    }

    fun exportToUri(uri: Uri): Boolean {
        val data = buildExportHtml().toByteArray()
        return writeToUri(uri, ByteArrayInputStream(data))
    }

    fun buildExportHtml(): String {
        val root = bookmarkSelector.getCurrentFolderItems()
        if (root.isEmpty()) {
            return ""
        }

        val strBuilder = StringBuilder()
        writeHeader(strBuilder)
        strBuilder.append("<DL><p>").append(LINE_SEPARATOR)
        for(bookmark in root) {
            appendItem(bookmark, strBuilder, 1)
        }
        strBuilder.append("</DL><p>").append(LINE_SEPARATOR)

        return strBuilder.toString()
    }

    fun getChildren(folderItem: BookmarkItem): List<BookmarkItem> {
        return bookmarkSelector.getItemsInFolder(folderItem.id, folderItem.folderLevel)
    }

}
