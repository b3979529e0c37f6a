/*
 * Clears SnackbarUtils.suggestSnackbar when the bar it still holds is dismissed, leaving any newer
 * bar in place.
 */
package jp.co.weltalin.android.ybrowser.util

import com.google.android.material.snackbar.Snackbar

class SnackbarDismissCallback : Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        if (SnackbarUtils.suggestSnackbar == snackbar) {
            SnackbarUtils.suggestSnackbar = null
        }
    }
}
