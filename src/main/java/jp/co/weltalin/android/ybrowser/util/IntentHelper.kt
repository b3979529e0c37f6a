/*
 * Builds intents for dialling, contact editing, mail, notification settings, store pages, sharing
 * and file viewing, and starts them. Five methods wrap startActivity in runCatching, so any
 * failure is dropped without a log. The rest go through startActivitySafely, which catches only
 * ActivityNotFoundException, logs it and returns false. File methods turn a path into a URI and
 * MIME type through FileUtils, and grant the receiving app read access to that URI.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import java.io.File

/** Starts other apps: the store page of an app, a share sheet, a viewer for a file or a URI. */
object IntentHelper {
    /**
     * Keeps only the digit runs after "tel:", so "03-1234 5678" becomes "tel:0312345678". A
     * leading "+" and every other non-digit are dropped, and input with no digits yields just
     * "tel:".
     */
    private fun toTelUri(number: String): String {
        return buildString {
            append("tel:")
            Regex("\\d+").findAll(number).forEach { append(it.value) }
        }
    }

    @JvmStatic
    fun openAppNotificationSettings(context: Context) {
        val intent = Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, "jp.co.weltalin.android.ybrowser")
            // NEW_TASK lets this start from a non-activity context such as an application context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // runCatching swallows every exception, so an unsupported settings screen fails silently.
        runCatching { context.startActivity(intent) }
    }

    fun openContactEditor(context: Context, number: String) {
        val intent = Intent(Intent.ACTION_INSERT_OR_EDIT).apply {
            putExtra(ContactsContract.Intents.Insert.PHONE, number)
            type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
        }
        runCatching { context.startActivity(intent) }
    }

    fun dialNumber(context: Context, number: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(toTelUri(number)))
        runCatching { context.startActivity(intent) }
    }

    fun sendMail(context: Context, mail: String) {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // The URI carries no address, so the recipient travels only in EXTRA_EMAIL, as the
            // one-element array that extra expects.
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(mail))
        }
        runCatching { context.startActivity(intent) }
    }

    fun shareText(context: Context, text: String) {
        val intent = ShareIntentFactory.createShareIntent(context, text)
        runCatching { context.startActivity(intent) }
    }

    /** Starts [intent]; false when no app can handle it. */
    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent): Boolean {
        // Only ActivityNotFoundException is caught here; other exceptions, such as
        // SecurityException, reach the caller.
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            ErrorLogger.d(e)
            false
        }
    }

    /** The app's page in the store app, or on the store's web site when no store app is there. */
    @JvmStatic
    fun openMarketPage(context: Context, packageName: String) {
        openMarketPageWithReferrer(context, packageName, null)
    }

    @JvmStatic
    fun openMarketPageWithReferrer(context: Context, packageName: String, referrer: String?) {
        // For example, package "a.b" with referrer "x y" gives "id=a.b&referrer=x%20y". The same
        // query is reused for the web fallback below.
        val query = "id=" + Uri.encode(packageName) + if (referrer != null) "&referrer=" + Uri.encode(referrer) else ""
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?$query"))
        if (!startActivitySafely(context, market)) {
            startActivitySafely(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?$query")))
        }
    }

    @JvmStatic
    fun openUri(context: Context, uri: Uri) {
        startActivitySafely(context, Intent(Intent.ACTION_VIEW, uri))
    }

    @JvmStatic
    fun shareText(context: Context, text: String, subject: String) {
        startActivitySafely(context, ShareIntentFactory.createShareIntent(context, text, subject))
    }

    @JvmStatic
    fun shareLink(context: Context, url: String) {
        startActivitySafely(context, ShareIntentFactory.createShareIntent(context, url))
    }

    @JvmStatic
    @JvmOverloads
    fun shareFile(context: Context, filePath: String, title: String? = null) {
        shareFileWithTitle(context, filePath, title, null)
    }

    @JvmStatic
    fun shareFileWithTitle(context: Context, filePath: String, title: String?, text: String?) {
        val uri = FileUtils.getFileUri(context, File(filePath))
        val intent = createFileShareIntent(uri, FileUtils.getMimeType(filePath), text)
        // title may be null, in which case the chooser shows no custom heading.
        startActivitySafely(context, Intent.createChooser(intent, title))
    }

    @JvmStatic
    fun shareFileUri(context: Context, uri: Uri, mimeType: String, text: String?) {
        startActivitySafely(context, Intent.createChooser(createFileShareIntent(uri, mimeType, text), null))
    }

    @JvmStatic
    fun openFile(context: Context, filePath: String) {
        openFileUri(context, FileUtils.getFileUri(context, File(filePath)), FileUtils.getMimeType(filePath))
    }

    @JvmStatic
    fun openFileUri(context: Context, uri: Uri, mimeType: String) {
        // The read grant lets the viewer open a content URI from this app without a storage
        // permission of its own.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivitySafely(context, intent)
    }

    /**
     * Used by both file-share methods. The URI goes in EXTRA_STREAM, and the text is added only
     * when non-null. Callers wrap the result in a chooser.
     */
    private fun createFileShareIntent(uri: Uri, mimeType: String, text: String?): Intent =
        Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            if (text != null) putExtra(Intent.EXTRA_TEXT, text)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
}
