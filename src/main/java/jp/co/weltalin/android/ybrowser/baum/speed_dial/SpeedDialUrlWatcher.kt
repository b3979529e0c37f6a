/*
 * Enables the OK button only while this URL text and the title field's current text are both
 * non-empty.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.widget.Button
import android.widget.EditText
import jp.co.weltalin.android.ybrowser.util.SimpleTextWatcher

class SpeedDialUrlWatcher(private val button: Button, private val editTitle: EditText?): SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence?) {
        button.isEnabled = !s.isNullOrEmpty() && !editTitle?.text.isNullOrEmpty()
    }
}
