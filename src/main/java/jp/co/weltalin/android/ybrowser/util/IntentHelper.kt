package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings

object IntentHelper {
    /**
     * Keeps only the digits, so "+", spaces, hyphens and parentheses are dropped: "+81 (3)
     * 1234-5678" becomes "tel:81312345678". Input with no digits gives a bare "tel:".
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
            // Needed to start an activity from a context that isn't an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // A failure to start, such as no app handling the action, is dropped without notice.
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
        // SENDTO with a "mailto:" URI limits the choice to mail apps; the address goes in as a
        // one-element EXTRA_EMAIL array.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(mail))
        }
        runCatching { context.startActivity(intent) }
    }

    fun shareText(context: Context, text: String) {
        val intent = ShareIntentFactory.createShareIntent(context, text)
        runCatching { context.startActivity(intent) }
    }
}
