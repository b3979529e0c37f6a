/*
 * Reads the subject and pulls a single web address out of text shared to the app through an
 * ACTION_SEND intent.
 */
package app.util

import android.content.Intent
import androidx.core.util.PatternsCompat
import java.util.regex.Matcher

object ShareParser {
    private fun extractUrls(text: String?): Array<String> {
        if (text == null) return arrayOf()
        val result = mutableListOf<String>()
        // Every match of the PatternsCompat.WEB_URL pattern is collected in order of appearance; empty matches are
        // dropped.
        val matcher: Matcher = PatternsCompat.WEB_URL.matcher(text)
        while (matcher.find()) {
            val url: String = matcher.group()
            if (0 < url.length) result.add(url)
        }
        return result.toTypedArray()
    }

    /**
     * Keeps only the first URL found and strips characters at or below a space, such as control
     * characters, from both of its ends.
     */
    private fun trimmedFirstUrl(text: String?) =
        extractUrls(text).getOrNull(0)?.trim { it <= ' ' }

    fun getSubject(intent: Intent?): String? {
        return intent?.takeIf { Intent.ACTION_SEND.equals(it.action, ignoreCase = true) }
            ?.getStringExtra(Intent.EXTRA_SUBJECT)
    }

    /**
     * Returns null when the intent is null, its action is not ACTION_SEND (compared ignoring
     * case), the text extra is missing or empty, or the text has no URL.
     */
    fun getSharedText(intent: Intent?): String? {
        return intent?.takeIf { Intent.ACTION_SEND.equals(it.action, ignoreCase = true) }
            ?.getStringExtra(Intent.EXTRA_TEXT)?.takeIf { it.isNotEmpty() }?.let { text ->
                trimmedFirstUrl(text)
            }
    }
}
