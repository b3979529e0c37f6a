/*
 * Shows or hides the soft keyboard for a view through the InputMethodManager system service; if
 * that service cannot be obtained, the ?. call makes either method do nothing.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

object KeyboardUtils {
    @JvmStatic
    fun hideKeyboard(context: Context, view: View) {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
        ContextCompat.getSystemService(context, InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    @JvmStatic
    fun showKeyboard(context: Context, view: View) {
        // SHOW_IMPLICIT marks this as not an explicit user request; the view is expected to be the
        // focused one.
        ContextCompat.getSystemService(context, InputMethodManager::class.java)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
