package textwatcher

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

/**
 * Clears the error shown on [input] as soon as its text changes. Subclasses that validate the
 * text override [afterTextChanged].
 */
open class ErrorClearingTextWatcher(private val input: TextInputLayout?) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        input?.error = null
    }

    override fun afterTextChanged(text: Editable?) {}
}
