/*
 * Turns the add dialog's OK button on or off as the watched URL field is edited.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.widget.Button
import android.widget.EditText

import jp.co.weltalin.android.ybrowser.util.SimpleTextWatcher

/**
 * 「スピードダイヤル追加」ダイアログのURLに入力時のTextWatcher.
 * 入力されたテキストとURLが空でないときだけボタンを押下可能にする.
 */
class UrlTextWatcher(private val button: Button, private val url: EditText): SimpleTextWatcher() {

    /**
     * text is the field's new content, so both checks agree; null text disables the button.
     */
    override fun onTextChanged(text: CharSequence?) {
        button.isEnabled = text?.isNotEmpty() == true && url.text.isNotEmpty()
    }
}
