/*
 * Builds a dialog whose body is a RecyclerView of icon-and-text rows, leaving subclasses to supply
 * the rows and handle taps. The view is inflated and filled by initView before the AlertDialog is
 * built, and onDialogShow is hooked in last. Subclasses override getItems to supply rows and
 * handleOnItemClick to react to them. The protected helpers use the fragment's context for
 * intents, clipboard and snackbars, and the ones that call requireContext throw if the fragment is
 * not attached.
 */
package jp.co.weltalin.android.ybrowser.context_dialog.contact

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.commonbrowser.util.ClipboardUtils
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

open class BaseIconContextMenuDialog : DialogFragment() {
    /**
     * Built with the fragment, so one adapter lives for the fragment's lifetime. Taps go through
     * handleOnItemClick, so a subclass's override receives them.
     */
    private val itemAdapter =
        ContextMenuIconAdapter { handleOnItemClick(it) }

    /**
     * Overrides must call super, or the list gets no adapter, items or layout manager.
     */
    @CallSuper
    protected open fun initView(view: View) {
        // getItems is read once per onCreateDialog, so rows do not change while the dialog is
        // open.
        itemAdapter.setItems(getItems())
        val list = view.findViewById<RecyclerView>(R.id.list_item)
        list.adapter = itemAdapter
        list.layoutManager = LinearLayoutManager(view.context)
    }

    /**
     * With this default, the dialog shows an empty list.
     */
    protected open fun getItems(): List<ContextMenuIconItem> {
        return emptyList()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated without a parent because the view is handed to the AlertDialog through setView.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_contact_context_menu, null)
        initView(view)
        val dialog = AlertDialog.Builder(activity, R.style.SettingAlertDialogStyleN)
            .setView(view)
            .create()
        // Runs on every show of this dialog, after the view is already filled.
        dialog.setOnShowListener { onDialogShow() }
        return dialog
    }

    protected open fun onDialogShow() {}

    protected open fun handleOnItemClick(item: ContextMenuIconItem) {}

    protected fun addContact(number: String) {
        IntentHelper.openContactEditor(requireContext(), number)
    }

    protected fun sendMail(mail: String) {
        IntentHelper.sendMail(requireContext(), mail)
    }

    protected fun shareText(text: String) {
        IntentHelper.shareText(requireContext(), text)
    }

    protected fun callContact(number: String) {
        IntentHelper.dialNumber(requireContext(), number)
    }

    /**
     * Passes back whatever ClipboardUtils reports for the copy.
     */
    protected fun copyString(text: String): Boolean {
        return ClipboardUtils.copyToClipboard(requireContext(), text)
    }

    protected fun showSnackBar(@StringRes resId: Int) {
        // Read into a local so the null check holds; when detached, no snackbar is shown.
        val activity = activity
        if (activity != null) {
            SnackbarUtils.showSnackbar(activity, resId)
        }
    }
}
