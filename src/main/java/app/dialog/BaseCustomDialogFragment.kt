/*
 * Base for dialog fragments that build an AlertDialog from a layout the subclass supplies, plus a
 * title and button texts read from the arguments bundle. Button, key, cancel and dismiss events go
 * to optional listeners. Each listener receives the request code from the arguments instead of the
 * button id. Every instance is shown under one shared tag, which the static dismiss uses to find
 * it.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.listener.DialogClickListener
import app.listener.DialogKeyListener
import app.listener.FirstListener
import app.listener.Logger
import app.listener.SecondListener

abstract class BaseCustomDialogFragment : DialogFragment() {

    private var dialogArgs: Bundle? = null
    private var positiveListener: DialogClickListener? = null
    private var negativeListener: Logger? = null
    private var keyListener: DialogKeyListener? = null
    private var cancelListener: FirstListener? = null
    private var dismissListener: SecondListener? = null

    protected abstract fun getLayoutResId(): Int

    protected abstract fun setupView(view: View?, builder: AlertDialog.Builder)

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no attached activity the plain default dialog is returned and none of the
        // configuration runs.
        val ctx = activity ?: return super.onCreateDialog(savedInstanceState)
        val b = AlertDialog.Builder(ctx)
        configureBuilder(ctx, b)
        return b.create().also { dlg ->
            dlg.setOnShowListener {
                onDialogShow(dlg, it)
            }
        }
    }

    private fun configureBuilder(ctx: android.content.Context, b: AlertDialog.Builder) {
        // A fragment created without arguments gets an empty bundle, so the title and buttons are
        // skipped and the request code is 0.
        dialogArgs = arguments ?: Bundle()
        val dt = dialogArgs?.getCharSequence("dialog_title")
        if (dt != null && getCustomTitle().isNullOrEmpty()) {
            b.setTitle(dt)
        }
        dialogArgs?.getCharSequence("dialog_positive_button_text")?.let { txt ->
            b.setPositiveButton(txt) { d, w -> onPositiveClick(d, w) }
        }
        dialogArgs?.getCharSequence("dialog_negative_button_text")?.let { txt ->
            b.setNegativeButton(txt) { d, w -> onNegativeClick(d, w) }
        }
        // The key listener is captured while the builder is configured, so it must be set before
        // the dialog is created. The button listeners are read only at click time and can be set
        // later.
        keyListener?.let { kl -> b.setOnKeyListener { d, code, ev ->
            onKeyClick(kl, d, code, ev)
        } }

        val layoutInflater = LayoutInflater.from(ctx)
        layoutInflater?.let {
            // setupView runs before setView, so the subclass can fill the inflated view and change
            // the builder first.
            val view = it.inflate(getLayoutResId(), null)
            setupView(view, b)
            b.setView(view)
        }
    }

    private fun onPositiveClick(d: DialogInterface, which: Int) {
        positiveListener?.onClick(d, getRequestCode())
    }

    private fun onNegativeClick(d: DialogInterface, which: Int) {
        negativeListener?.onClick(d, getRequestCode())
    }

    private fun onKeyClick(kl: DialogKeyListener, d: DialogInterface, keyCode: Int, ev: KeyEvent): Boolean {
        return kl.onKey(d, keyCode, ev, getRequestCode())
    }

    private fun onDialogShow(dialog: AlertDialog, d: DialogInterface) {
        // If dialog_is_dismiss is false and a positive listener exists, the positive button's
        // handler is replaced after the dialog is shown. A click then calls the listener but no
        // longer closes the dialog. When the key is absent, the default of true keeps the normal
        // closing behaviour.
        if (dialogArgs?.getBoolean("dialog_is_dismiss", true) == false && positiveListener != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { btn -> onDismissButtonClick(dialog, btn) }
        }
    }

    private fun onDismissButtonClick(dialog: AlertDialog, btn: View) {
        positiveListener?.onClick(dialog, getRequestCode())
    }

    protected fun getDialogArgs(): Bundle? = dialogArgs
    protected fun getCustomTitle(): CharSequence? = dialogArgs?.getCharSequence("dialog_custom_title")
    /**
     * Before onCreateDialog runs, dialogArgs is null and this returns 0; a missing key also gives
     * 0.
     */
    protected fun getRequestCode(): Int = dialogArgs?.getInt("dialog_request_code") ?: 0

    protected fun setNegativeListener(listener: Logger?) { this.negativeListener = listener }
    protected fun setCancelListener(listener: FirstListener?) { this.cancelListener = listener }
    protected fun setDismissListener(listener: SecondListener?) { this.dismissListener = listener }
    protected fun setKeyListener(listener: DialogKeyListener?) { this.keyListener = listener }
    protected fun setPositiveListener(listener: DialogClickListener?) { this.positiveListener = listener }

    protected open fun showDialog(fragmentManager: FragmentManager) {
        this.show(fragmentManager, TAG)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancelled(getRequestCode())
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismissed(getRequestCode())
    }

    companion object {
        /**
         * All subclasses share this tag, so dismiss acts on whichever dialog the manager returns
         * for it.
         */
        private val TAG = BaseCustomDialogFragment::class.java.name

        @JvmStatic
        fun dismiss(fragmentManager: FragmentManager) {
            dismissFragment(fragmentManager)
        }

        fun dismissFragment(fragmentManager: FragmentManager) {
            // This does nothing when no fragment is found under the tag. dismissAllowingStateLoss
            // also works after the host's state has been saved.
            fragmentManager.findFragmentByTag(TAG)?.let { (it as? DialogFragment)?.dismissAllowingStateLoss() }
        }
    }
}
