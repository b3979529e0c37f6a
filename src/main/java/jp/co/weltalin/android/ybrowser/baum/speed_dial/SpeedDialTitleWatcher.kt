/*
 * Enables the OK button only while this title text and the URL field's current text are both
 * non-empty.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.widget.Button
import android.widget.EditText
import jp.co.weltalin.android.ybrowser.util.SimpleTextWatcher

class SpeedDialTitleWatcher(private val button: Button, private val editUrl: EditText?): SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence?) {
        button.isEnabled = !s.isNullOrEmpty() && !editUrl?.text.isNullOrEmpty()
    }
}
