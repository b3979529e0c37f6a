/*
 * Extracts the og:image URL from page text. Unicode escapes are decoded, backslashes are stripped,
 * and Jsoup reads the first matching meta tag. Null input, no match or any exception yields an
 * empty string, and exceptions are reported.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement

import org.jsoup.Jsoup
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import java.util.regex.Matcher
import java.util.regex.Pattern

internal object OgImageParser {

    private fun findOgImage(content: String?): String {
        if (content == null) {
            return ""
        }

        return try {
            val s = unescapeUnicode(content)
                .toString()
                .replace("\\\\".toRegex(), "")

            Jsoup
                .parse(s)
                .select("meta")
                .firstOrNull {
                    val ogImage = it.attr("content")

                    "og:image" == it.attr("property") && ogImage.isNotBlank()
                }
                ?.run { attr("content") }
                ?: ""
        } catch (e: Exception) {
            ErrorLogger.report(e)
            ""
        }
    }

    private fun unescapeUnicode(data: String): StringBuffer {
        val matcher: Matcher = Pattern.compile("\\\\u(\\p{XDigit}{4})").matcher(data)
        val stringBuffer = StringBuffer(data.length)
        while (matcher.find()) {
            val group = matcher.group(1)
            matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(group.toInt(16).toChar().toString()))
        }
        matcher.appendTail(stringBuffer)
        return stringBuffer
    }

    fun getOgImageUrl(content: String?): String = findOgImage(content)
}
