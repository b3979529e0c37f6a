package jp.co.weltalin.android.commonbrowser.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Reads and writes the plain text of the system clipboard.
 */
object ClipboardUtils {

    /** @return false when the clipboard could not be written */
    @JvmStatic
    fun copyToClipboard(context: Context, text: String): Boolean {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
        return runCatching { clipboard.setPrimaryClip(ClipData.newPlainText(null, text)) }.isSuccess
    }

    @JvmStatic
    fun copy(context: Context, text: String): Boolean = copyToClipboard(context, text)

    @JvmStatic
    fun copyText(context: Context, text: String): Boolean = copyToClipboard(context, text)

    @JvmStatic
    fun setText(context: Context, text: String): Boolean = copyToClipboard(context, text)

    /** The clipboard's first item as text, or null when it holds none. */
    @JvmStatic
    fun getText(context: Context): String? {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return null
        val item = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0) ?: return null
        return item.coerceToText(context)?.toString()
    }

    /** Copies text worth offering as a search (something besides white space); false when there is none or the copy failed. */
    @JvmStatic
    fun isSearchable(context: Context, text: String?): Boolean = !text.isNullOrBlank() && copyToClipboard(context, text)
}
