/*
 * Shows a menu for one email address with three actions: search for it in a new tab, copy it, or
 * send mail to it. Creating the dialog logs a view event. Each tap logs its event, performs the
 * action and then closes the dialog.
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
import app.camera.logging.ContextMenuEmailLog

class EmailContextMenuDialog(private val mailAddress: String, private val onOpenNewTab: (String) -> Unit) :
    DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // A new logger is made on every onCreateDialog, so the view event is logged again whenever
        // the dialog is rebuilt.
        val logger = ContextMenuEmailLog(context)
        logger.logLinks()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_email_context_menu, null)
        view.findViewById<TextView>(R.id.text_title).text = mailAddress
        view.findViewById<TextView>(R.id.text_open_new_tab).setOnClickListener {
            logger.clickSearch()
            // The callback receives a search results URL for the address, not the address itself.
            onOpenNewTab(SearchResultUrlBuilder(mailAddress).buildUrlString())
            // dismissAllowingStateLoss lets the dialog close even if the host has already saved
            // its state.
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.text_mail_copy).setOnClickListener {
            logger.clickCopyEmail()
            // The snackbar is only shown while an activity is attached; the copy below still runs.
            activity?.let {
                SnackbarUtils.showSnackbar(
                    it,
                    R.string.msg_context_menu_email_copied
                )
            }
            ClipboardUtils.copyToClipboard(requireContext(), mailAddress)
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.text_mail_send).setOnClickListener {
            logger.clickSendEmail()
            IntentHelper.sendMail(requireContext(), mailAddress)
            dismissAllowingStateLoss()
        }
        // Uses the default dialog theme, unlike the style passed in BaseIconContextMenuDialog.
        return AlertDialog.Builder(context).setView(view).create()
    }
}
