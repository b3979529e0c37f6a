/*
 * Holds the dialog currently shown; passing null clears it.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.app.Dialog

interface DialogContainer {
    fun setDialog(dialog: Dialog?)
}
