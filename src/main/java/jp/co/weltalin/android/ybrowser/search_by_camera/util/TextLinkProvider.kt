/*
 * Puts a SpannableString into a TextView and installs LinkMovementMethod so that clickable spans
 * in it respond to taps.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.util

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView

object TextLinkProvider {

    operator fun invoke(textView: TextView, spannableString: SpannableString) {
        textView.apply {
            text = spannableString
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
