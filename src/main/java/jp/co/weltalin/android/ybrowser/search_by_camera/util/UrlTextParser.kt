/*
 * Finds http and https URLs in text and returns each one as a parsed Uri with its offsets, in
 * order of appearance.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.util

import android.net.Uri
import java.util.LinkedList
import java.util.regex.Pattern

object UrlTextParser {

    /**
     * endIndex is exclusive, as given by Matcher.end.
     */
    class Section(val uri: Uri, val startIndex: Int, val endIndex: Int)

    private val URL_PATTERN = Pattern.compile("https?://[a-zA-Z0-9/:%#$&?()~.=+\\-]+")

    fun parse(text: String): List<Section> {
        val linkList = LinkedList<Section>()
        val keywordMatcher = URL_PATTERN.matcher(text)
        while (keywordMatcher.find()) {
            val uri = Uri.parse(keywordMatcher.group())
            linkList.add(Section(uri, keywordMatcher.start(), keywordMatcher.end()))
        }
        return linkList
    }
}
