package jp.co.weltalin.android.ybrowser.common

import android.webkit.URLUtil
import androidx.core.util.PatternsCompat

/** Tells a typed or passed-in text apart: a web address to open, or words to search for. */
object UserInputChecker {

    interface InputCallback {
        fun onUrl(str: String?)

        fun onWord(str: String?)
    }

    /**
     * Text without spaces that is a web address, with or without its scheme, goes to
     * [InputCallback.onUrl] (a missing scheme becomes http://); any other text to
     * [InputCallback.onWord], trimmed.
     */
    @JvmStatic
    fun check(input: String, callback: InputCallback) {
        val text = input.trim()
        if (!text.contains(' ') && PatternsCompat.WEB_URL.matcher(text).matches()) {
            callback.onUrl(URLUtil.guessUrl(text))
        } else {
            callback.onWord(text)
        }
    }
}
