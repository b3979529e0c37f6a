/*
 * Holds one ranking entry and derives display values from it: the URL with an optional marker
 * rewrite, the child words joined into one string, and boost icons chosen by rankDiff thresholds.
 */
package jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model

import androidx.annotation.Keep

import jp.co.weltalin.android.ybrowser.R

@Keep
class BuzzTweetWord(val buzzWord: String, private val url: String?, private val rankDiff: Float?, private val childBuzzWords: List<String>?, val mediaUrl: String?, val content: String) {

    /**
     * With fr null, returns the URL as it is, or "" if there is none. Otherwise
     * ybrowser_and_ext_buzz is replaced by fr.
     */
    fun getUrl(fr: String? = null): String {
        fr ?: return url ?: ""
        return url?.replace("ybrowser_and_ext_buzz", fr) ?: ""
    }

    /**
     * Null entries are dropped; for example, ["a", null, "b"] gives "a - b".
     */
    val childBuzzWordsString
        get() = childBuzzWords?.filterNotNull()?.joinToString(" - ") ?: ""

    /**
     * Example: 75 gives boost_3, 45 gives boost_2, 15 gives boost_1, and 5 gives null.
     */
    val rankDiffDarkDrawableId: Int?
        get() = if (rankDiff == null) {
            null
        } else if (rankDiff >= 60) {
            R.drawable.ic_boost_3_dark
        } else if (rankDiff >= 30) {
            R.drawable.ic_boost_2_dark
        } else if (rankDiff >= 10) {
            R.drawable.ic_boost_1_dark
        } else null

    val rankDiffDrawableId: Int?
        get() = if (rankDiff == null) {
            null
        } else if (rankDiff >= 60) {
            R.drawable.ic_boost_3
        } else if (rankDiff >= 30) {
            R.drawable.ic_boost_2
        } else if (rankDiff >= 10) {
            R.drawable.ic_boost_1
        } else null

}
