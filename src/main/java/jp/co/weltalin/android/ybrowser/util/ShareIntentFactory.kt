package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.content.Intent

/** Intents that hand text, a page or a file to other apps, and pick a file back from them. */
object ShareIntentFactory {

    private const val MIME_TEXT = "text/plain"
    private const val MIME_PDF = "application/pdf"

    private fun createSendIntent(text: String, subject: String?): Intent =
        Intent(Intent.ACTION_SEND).apply {
            type = MIME_TEXT
            putExtra(Intent.EXTRA_TEXT, text)
            if (!subject.isNullOrEmpty()) {
                putExtra(Intent.EXTRA_SUBJECT, subject)
            }
        }

    /** The share sheet for a text. */
    @JvmStatic
    fun createShareIntent(context: Context, text: String): Intent =
        Intent.createChooser(createSendIntent(text, null), null)

    /** The share sheet for a page: its URL as the text, its title as the subject. */
    @JvmStatic
    fun createShareIntent(context: Context, url: String, title: String?): Intent =
        Intent.createChooser(createSendIntent(url, title), null)

    @JvmStatic
    fun createIntent(context: Context, url: String, title: String?): Intent =
        createShareIntent(context, url, title)

    @JvmStatic
    fun createTextIntent(context: Context, text: String): Intent = createShareIntent(context, text)

    /** Shares a page straight to one app, [packageName]. */
    @JvmStatic
    fun createPackageIntent(url: String, title: String?, packageName: String): Intent =
        createSendIntent(url, title).setPackage(packageName)

    /** Lets the user pick an image from another app. */
    @JvmStatic
    fun createImageChooserIntent(): Intent =
        Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")

    /** Lets the user pick a saved PDF (the one just printed) to open it. */
    @JvmStatic
    fun createPickPdfIntent(): Intent =
        Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType(MIME_PDF)

    @JvmStatic
    fun createPdfChooserIntent(): Intent = createPickPdfIntent()

    @JvmStatic
    fun createFileDownloadIntent(): Intent = createPickPdfIntent()

    @JvmStatic
    fun shareIntent(): Intent = createPickPdfIntent()
}
