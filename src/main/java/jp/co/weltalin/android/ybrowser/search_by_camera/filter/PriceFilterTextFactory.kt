/*
 * Sets price filter text on a TextView. Once the text is laid out, if it wrapped, the text is
 * split onto two lines at a chosen symbol.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.filter

import android.widget.TextView

import jp.co.weltalin.android.ybrowser.R

class PriceFilterTextFactory(private val textView: TextView) {
    private val resources = textView.resources

    private val noFilterText = resources.getString(R.string.price_filter_without_limit_title)
    private val colon = resources.getString(R.string.colon)
    private val tilde = resources.getString(R.string.tilde)

    fun format(text: String) {
        textView.text = text
        // lineCount is known only after layout, so the check runs in a posted block, and text that
        // fits on one line is left alone. The no-limit title is broken after the colon string and
        // any other text after the tilde string. If the symbol is absent, the text stays as set.
        textView.post {
            if (textView.lineCount == 1) return@post
            val symbolIndex = text.indexOf(if (text == noFilterText) colon else tilde)
            if (symbolIndex == -1) return@post
            textView.text = breakLineTextAt(text, symbolIndex + 1)
        }
    }

    private fun breakLineTextAt(text: String, position: Int): String {
        return StringBuilder(text).insert(position, "\n").toString()
    }
}
