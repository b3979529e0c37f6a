package jp.co.weltalin.android.ybrowser.common

import android.content.Intent
import android.net.Uri

/** A mail to write with a subject and one attached file, which the receiving app may read. */
object MailIntentFactory {
    fun createMailIntent(subject: String, attachment: Uri): Intent =
        Intent(Intent.ACTION_SEND).apply {
            type = "text/html"
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_STREAM, attachment)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
}
