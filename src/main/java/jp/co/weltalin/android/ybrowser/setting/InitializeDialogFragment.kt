/*
 * Shows a confirmation dialog for resetting settings, where checking or unchecking the checkbox
 * enables or disables the confirm button. Confirming calls the registered InitializeCallback and
 * then dismisses, while cancelling only dismisses. The companion show method creates the fragment,
 * sets the callback and shows it, so the callback is in place before the dialog appears.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import jp.co.weltalin.android.ybrowser.R

/**
 * 設定の初期化ダイアログ
 */
class InitializeDialogFragment : DialogFragment() {

    /**
     * Held only in memory, so a fragment that the system recreates through its default constructor
     * has a null callback, and confirming then just dismisses.
     */
    private var callback: InitializeCallback? = null

    fun setCallback(callback: InitializeCallback) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached context, the default DialogFragment dialog is returned instead of
        // the custom view.
        val context = this.context ?: return super.onCreateDialog(savedInstanceState)

        val customDialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_setting_initialize, null)

        val initializeButton = customDialogView.findViewById<View>(R.id.text_initialize_button)
        val checkBox = customDialogView.findViewById<CheckBox>(R.id.checkbox_item)
        checkBox.setOnCheckedChangeListener { compoundButton, checked ->
            setButtonEnabled(initializeButton, compoundButton, checked)
        }
        initializeButton.setOnClickListener(this::onConfirmClicked)

        customDialogView.findViewById<View>(R.id.text_cancel_button)
                .setOnClickListener(this::onCancelClicked)

        return AlertDialog.Builder(context)
                .setView(customDialogView)
                .create()
    }

    /**
     * OKボタンの処理
     */
    private fun onConfirmClicked(view: View) {
        callback?.onInitialize()
        // dismissAllowingStateLoss lets the dialog close even after the host has saved its state,
        // where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    /**
     * キャンセルボタンの処理
     */
    private fun onCancelClicked(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * ボタンの活性・非活性
     */
    private fun setButtonEnabled(
            view: View,
            compoundButton: CompoundButton,
            enabled: Boolean
    ) {
        view.isEnabled = enabled
    }

    interface InitializeCallback {
        fun onInitialize()
    }

    companion object {
        fun show(callback: InitializeCallback, supportFragmentManager: FragmentManager) {
            val dialogFragment =
                    InitializeDialogFragment()
            dialogFragment.setCallback(callback)
            dialogFragment.show(supportFragmentManager, null)
        }
    }
}
