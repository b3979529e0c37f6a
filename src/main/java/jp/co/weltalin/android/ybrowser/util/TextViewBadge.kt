/*
 * Shows a count on a TextView as plain text below 100; from 100 upward the text is cleared and a
 * left icon is shown instead.
 */
package jp.co.weltalin.android.ybrowser.util

import android.widget.TextView
import jp.co.weltalin.android.ybrowser.R

object TextViewBadge {
    fun updateBadge(textView: TextView, count: Int) {
        if (count < 100) {
            textView.text = count.toString()
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            textView.text = ""
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_smile_white, 0, 0, 0)
        }
    }
}
