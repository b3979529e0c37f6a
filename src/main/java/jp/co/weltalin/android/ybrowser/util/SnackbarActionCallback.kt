/*
 * Snackbar callback that, once the bar is shown, binds the action button found in snackView so a
 * tap runs callback and then dismisses targetSnackbar through SnackbarUtils.
 */
package jp.co.weltalin.android.ybrowser.util

import android.view.View
import com.google.android.material.snackbar.Snackbar
import jp.co.weltalin.android.ybrowser.R

class SnackbarActionCallback(
    private val snackView: View,
    private val callback: () -> Unit,
    private val targetSnackbar: Snackbar
) : Snackbar.Callback() {

    /**
     * The listener is set here rather than earlier so it replaces any listener that setAction
     * installed before show().
     */
    override fun onShown(snackbar: Snackbar?) {
        super.onShown(snackbar)
        with(snackView.findViewById<View>(R.id.snackbar_action)) {
            setOnClickListener { view -> onActionButtonClick(callback, targetSnackbar, view) }
        }
    }

    private fun onActionButtonClick(callback: () -> Unit, snackbar: Snackbar, view: View) {
        callback()
        SnackbarUtils.dismissSnackbar(snackbar)
    }
}
