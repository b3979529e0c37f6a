/*
 * Shows a one-time dialog about bookmark backup when the user has no bookmarks, the preference
 * flag still allows it and no backup file exists. showIfNeeded checks these conditions in that
 * order, then creates the fragment, attaches the listener and shows it. onCreateDialog inflates
 * the layout, logs the display, wires three buttons and clears the preference flag, so later
 * showIfNeeded calls return false. The listener lives only in a field and is not saved in the
 * Bundle, so a fragment the system recreates has no listener and its buttons only dismiss and log.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.BookmarkLogger

internal class BookmarkAlertDialogFragment : DialogFragment() {

    interface BookmarkAlertListener {
        fun onCheckBackupClicked()
        fun onAddBookmarkClicked()
    }

    private var listener : BookmarkAlertListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no attached context, the base dialog is returned, so nothing is logged and the
        // preference flag is left set.
        val context = context ?: return super.onCreateDialog(savedInstanceState)

        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_bookmark_alert, null)

        val bookmarkLogger = BookmarkLogger(context)
        bookmarkLogger.logBookmarkAlertShow()

        view.findViewById<View>(R.id.button_check_backup).setOnClickListener { v ->
            onCheckBackupClick(bookmarkLogger, v)
        }
        view.findViewById<View>(R.id.button_add_bookmark).setOnClickListener { v ->
            onAddBookmarkClick(bookmarkLogger, v)
        }
        view.findViewById<View>(R.id.button_close).setOnClickListener { v ->
            onCloseClick(bookmarkLogger, v)
        }

        val appPreferences = AppPreferences(context)
        // The flag is cleared as soon as the dialog is built, so the dialog counts as shown even
        // if the user leaves it without tapping a button.
        appPreferences.isCanShowBookmarkAlertDialog = false

        return AlertDialog.Builder(context).setView(view).create()
    }

    fun setListener(listener : BookmarkAlertListener?) {
        this.listener = listener
    }

    private fun onCheckBackupClick(bookmarkLogger: BookmarkLogger, view: View) {
        // Dismissing first, with state loss allowed, avoids an exception when the fragment state
        // has already been saved; the listener and the log call still run afterwards.
        dismissAllowingStateLoss()
        listener?.onCheckBackupClicked()
        bookmarkLogger.logBookmarkAlertConfirmClick()
    }

    private fun onAddBookmarkClick(bookmarkLogger: BookmarkLogger, view: View) {
        dismissAllowingStateLoss()
        listener?.onAddBookmarkClicked()
        bookmarkLogger.logBookmarkAlertAddClick()
    }

    private fun onCloseClick(bookmarkLogger: BookmarkLogger, view: View) {
        dismissAllowingStateLoss()
        bookmarkLogger.logBookmarkAlertCloseClick()
    }

    companion object {
        fun showIfNeeded(activity: FragmentActivity, bookmarkCount: Int, callback: BookmarkAlertListener): Boolean {
            // Returns true only when the dialog was actually shown. For example, with
            // bookmarkCount 3 it returns false at once, without reading preferences or checking
            // for a backup file.
            if (bookmarkCount > 0) return false
            val prefs = AppPreferences(activity)
            if (!prefs.isCanShowBookmarkAlertDialog) return false
            if (BookmarkAutoBackup.hasBackupFile(activity)) return false
            val dialog = BookmarkAlertDialogFragment()
            dialog.setListener(callback)
            dialog.show(activity.supportFragmentManager, null)
            return true
        }
    }
}
