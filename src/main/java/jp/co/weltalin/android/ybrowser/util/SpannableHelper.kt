/*
 * Makes the first occurrence of key inside message clickable by attaching the given span over
 * exactly that substring.
 */
package jp.co.weltalin.android.ybrowser.util

import android.text.SpannableString
import android.text.Spanned

object SpannableHelper {
    fun makeLinkSpan(nonUnderLineClickableSpan: AccentClickableSpan, message: String, key: String): SpannableString {
        val start = message.indexOf(key)
        return SpannableString(message).apply {
            // SPAN_INCLUSIVE_INCLUSIVE makes text inserted at either edge of the key join the
            // span.
            setSpan(nonUnderLineClickableSpan, start, start + key.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }
}
