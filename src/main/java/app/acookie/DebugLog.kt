/*
 * Holds a process-wide switch, set by CookieLibrary.init, that gates whether log messages reach
 * Logcat.
 */
package app.acookie

import android.util.Log

internal object DebugLog {
    var debugEnabled: Boolean = false

    /**
     * 与えられたメッセージをログ出力する。
     *
     * @param message ログ出力する文字列
     */
    fun log(message: String) {
        if (debugEnabled) {
            Log.d("YJACookieLibrary", message)
        }
    }

}
