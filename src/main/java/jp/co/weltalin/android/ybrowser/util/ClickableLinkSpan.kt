/*
 * A text span that runs a callback when tapped and draws its text underlined in the accent_text_n
 * color.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R

class ClickableLinkSpan(
        private val context: Context,
        private val onClickListener: () -> Unit
) : ClickableSpan() {
    override fun onClick(widget: View) {
        onClickListener.invoke()
    }

    override fun updateDrawState(textPaint: TextPaint) {
        // The base class first applies the paint's link color and underline, and the lines below
        // then replace the color.
        super.updateDrawState(textPaint)
        textPaint.isUnderlineText = true
        textPaint.color = ContextCompat.getColor(context, R.color.accent_text_n)
    }
}
