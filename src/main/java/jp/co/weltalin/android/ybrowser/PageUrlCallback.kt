/*
 * Puts the page URL it receives on the clipboard and shows the URL in a toast.
 */
package jp.co.weltalin.android.ybrowser

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.webkit.ValueCallback
import android.widget.Toast

/** Copies the page URL that UrlUtils.requestPageUrl hands over to the clipboard. */
class PageUrlCallback(private val context: Context) : ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        // Quote marks are trimmed from both ends first, so a quoted "null" or "" is dropped just
        // as a plain null is, and nothing is copied.
        val url = value?.trim('"').takeUnless { it.isNullOrEmpty() || it == "null" } ?: return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("URL", url))
        Toast.makeText(context, url, Toast.LENGTH_SHORT).show()
    }
}
