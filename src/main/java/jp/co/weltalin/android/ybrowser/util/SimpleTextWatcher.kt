package jp.co.weltalin.android.ybrowser.util

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that hands subclasses only the new text on each change.
 */
abstract class SimpleTextWatcher : TextWatcher {

    abstract fun onTextChanged(text: CharSequence?)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChanged(s)
    }

    override fun afterTextChanged(s: Editable?) {}
}
