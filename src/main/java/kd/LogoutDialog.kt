/*
 * Asks the user to confirm logout with yes and no buttons and, unless it is turned off, a button
 * to log in with another ID. The choice is reported to the host when the host context implements
 * LogoutListener. The listener is taken in onAttach and dropped in onDetach, so callbacks arrive
 * only while the dialog is attached. The option flag must be set before the dialog is created, and
 * it survives recreation through the saved state.
 */
package kd

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class LogoutDialog : DialogFragment() {

    private var builder: AlertDialog.Builder? = null
    private var listener: LogoutListener? = null
    private var showOtherAccountOption = true

    companion object {
        private const val KEY_SHOW_OTHER_ACCOUNT_OPTION = "show_other_account_option"

        fun newInstance(): LogoutDialog {
            return LogoutDialog()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) {
            // After recreation the saved flag replaces the default of true, because a setter call
            // made on the old instance does not carry over.
            showOtherAccountOption = savedInstanceState.getBoolean(KEY_SHOW_OTHER_ACCOUNT_OPTION, showOtherAccountOption)
        }
        builder = AlertDialog.Builder(activity!!)
                .setTitle("ログアウトしますか？")
                .setCancelable(true)
                .setPositiveButton("はい", this::handleClick)
                .setNegativeButton("いいえ", this::handleClick)

        if (showOtherAccountOption) {
            builder!!.setNeutralButton("別のIDでログイン", this::handleClick)
        }
        return builder!!.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LogoutListener) {
            listener = context
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDialogCancelled()
        dismissAllowingStateLoss()
    }

    /**
     * Every button, and any unrecognized id, ends in dismissal. When no listener is attached, the
     * choice is dropped without any callback.
     */
    private fun handleClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> listener?.onLogoutConfirmed()
            DialogInterface.BUTTON_NEGATIVE -> listener?.onLogoutDeclined()
            DialogInterface.BUTTON_NEUTRAL -> listener?.onLoginWithOtherAccount()
        }
        dismissAllowingStateLoss()
    }

    fun setShowOtherAccountOption(showOtherAccountOption: Boolean) {
        this.showOtherAccountOption = showOtherAccountOption
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_SHOW_OTHER_ACCOUNT_OPTION, showOtherAccountOption)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

}
