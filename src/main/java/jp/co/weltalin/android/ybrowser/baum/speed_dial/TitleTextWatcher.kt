/*
 * Turns the add dialog's OK button on or off as the watched title field is edited.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.widget.Button
import android.widget.EditText

import jp.co.weltalin.android.ybrowser.util.SimpleTextWatcher

/**
 * 「スピードダイヤル追加」ダイアログのタイトル入力時のTextWatcher.
 * 入力されたテキストとタイトルが空でないときだけボタンを押下可能にする.
 */
class TitleTextWatcher(private val button: Button, private val title: EditText): SimpleTextWatcher() {

    /**
     * text is the field's new content, so both checks agree; null text disables the button.
     */
    override fun onTextChanged(text: CharSequence?) {
        button.isEnabled = text?.isNotEmpty() == true && title.text.isNotEmpty()
    }
}
