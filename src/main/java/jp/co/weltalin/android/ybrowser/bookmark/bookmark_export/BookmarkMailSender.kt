/*
 * Renders the bookmarks as bookmark HTML, writes it to a cache file named bookmarks.html, and
 * offers that file as a mail attachment through an app chooser.
 */
package jp.co.weltalin.android.ybrowser.bookmark.bookmark_export

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.IOException
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.MailIntentFactory
import jp.co.weltalin.android.ybrowser.common.ShareCacheWriter
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

object BookmarkMailSender {

    fun sendBookmarks(context: Context?) {
        // A null context is logged and nothing is shared.
        if (context == null) {
            ErrorLogger().logError("Context is null!")
            return
        }
        try {
            // The exporter returns an empty string when the current folder has no items, so an
            // empty file can be attached. getUriForFile throws if the authority or file path is
            // not configured for the FileProvider.
            val uri = FileProvider.getUriForFile(context, "jp.co.weltalin.android.ybrowser.fileprovider", ShareCacheWriter.writeTextToCache(context, BookmarkExporter(context).buildExportHtml(), "bookmarks.html"))
            val subject = context.getString(R.string.title_bookmark_mail)
            val intent = MailIntentFactory.createMailIntent(subject, uri)
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.title_app_chooser)))
        } catch (e: IOException) {
            // Only IOException is caught and logged here; any other exception reaches the caller.
            ErrorLogger.d(e)
        }
    }
}
