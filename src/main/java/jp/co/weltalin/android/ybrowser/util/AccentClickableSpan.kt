/*
 * Clickable text span that runs the given callback when tapped and draws its text in the
 * accent_text colour with no underline.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R

class AccentClickableSpan(private val context: Context, private val onClickListener: () -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) {
        onClickListener()
    }

    override fun updateDrawState(textPaint: TextPaint) {
        // The base call applies the default link style; the next two lines override its underline
        // and colour.
        super.updateDrawState(textPaint)
        textPaint.isUnderlineText = false
        textPaint.color = ContextCompat.getColor(context, R.color.accent_text)
    }
}
