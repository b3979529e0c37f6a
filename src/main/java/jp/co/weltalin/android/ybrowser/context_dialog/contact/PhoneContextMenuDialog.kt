/*
 * Shows a menu for one phone number with four actions: search for it in a new tab, copy it, add it
 * as a contact, or dial it. A view event is logged when the dialog is created. Each tap logs
 * first, then acts, then dismisses.
 */
package jp.co.weltalin.android.ybrowser.context_dialog.contact

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.commonbrowser.util.ClipboardUtils
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import jp.co.weltalin.android.ybrowser.util.SearchResultUrlBuilder
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import app.camera.logging.PhoneContextMenuLogger

class PhoneContextMenuDialog(private val number: String, private val onOpenNewTab: (String) -> Unit) :
    DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val logger = PhoneContextMenuLogger(context)
        // Logged on each onCreateDialog call, including when the dialog is rebuilt.
        logger.sendMenuView()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_phone_context_menu, null)
        view.findViewById<TextView>(R.id.text_title).text = number
        view.findViewById<TextView>(R.id.text_open_new_tab).setOnClickListener {
            logger.onSearch()
            // Passes a search results URL for the number to the caller, which decides how to open
            // the tab.
            onOpenNewTab(SearchResultUrlBuilder(number).buildUrlString())
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.text_copy_number).setOnClickListener {
            logger.onCopyNumber()
            // The confirmation snackbar appears only if an activity is attached; the clipboard
            // copy follows either way.
            activity?.let {
                SnackbarUtils.showSnackbar(
                    it,
                    R.string.msg_context_menu_phone_copied
                )
            }
            ClipboardUtils.copyToClipboard(requireContext(), number)
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.text_phone_add).setOnClickListener {
            logger.onAddContact()
            // Opens the contact editor with the number already filled in.
            IntentHelper.openContactEditor(requireContext(), number)
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.text_phone_call).setOnClickListener {
            logger.onCall()
            // Opens the dialer with the number; the call is not placed from here.
            IntentHelper.dialNumber(requireContext(), number)
            dismissAllowingStateLoss()
        }
        return AlertDialog.Builder(context).setView(view).create()
    }
}
