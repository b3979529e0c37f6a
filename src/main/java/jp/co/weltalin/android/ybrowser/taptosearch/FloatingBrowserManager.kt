/*
 * Keeps at most one FloatingSearchPopup. show dismisses the current popup first, and the popup's
 * callback clears the reference, so later hide or dismiss calls do nothing.
 */
package jp.co.weltalin.android.ybrowser.taptosearch

import android.content.Context

/**
 * 浮かせ検索ウィンドウの表示と破棄を管理します
 */
class FloatingBrowserManager(private val context: Context) {

    private var browser: FloatingSearchPopup? = null

    fun show(word: String, fr: String, time: Long) {
        dismiss()
        browser = FloatingSearchPopup(context) {
            browser = null
        }.also {
            it.show(word, fr, time)
        }
    }

    /**
     * 表示中のウィンドウを破棄せずに隠します
     */
    fun hide(): Unit? = browser?.hide()

    /**
     * 表示中のウィンドウを破棄します
     */
    fun dismiss() {
        browser?.dismiss()
        browser = null
    }
}
