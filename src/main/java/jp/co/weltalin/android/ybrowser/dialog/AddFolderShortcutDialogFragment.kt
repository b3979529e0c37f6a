/*
 * Shows a dialog that offers to pin a bookmark folder as a shortcut. The companion show() puts the
 * folder title and id into the fragment arguments, and onCreateDialog reads them back, fills in
 * the folder name and a line counting its bookmarks and subfolders, then builds an AlertDialog.
 * The OK handling is attached only after the dialog is shown: it logs the tap, pins the folder
 * through BookmarkFolderShortcut, closes the dialog and, if the checkbox is ticked, calls
 * AppPreferences.hideCreateFolderShortcutDialog. Cancel only logs.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.bookmark.BookmarkCounter
import app.shortcut.BookmarkFolderShortcut
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.bookmark.BookmarkFragmentLogger

/**
 * 「フォルダをショートカットに登録」ダイアログ。
 */
class AddFolderShortcutDialogFragment : DialogFragment() {

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view event is logged on every onCreateDialog call, including when the fragment is
        // recreated, and before the arguments are checked.
        val logger = BookmarkFragmentLogger(requireActivity())
        logger.sendShortcutFolderView()

        val context = requireContext()
        // Without arguments there is no folder to show, so the plain DialogFragment dialog is
        // returned and no counts are read.
        val arguments = arguments ?: return super.onCreateDialog(savedInstanceState)
        // show() accepts a null title, which comes back here as a missing string and is shown as
        // empty text.
        val folderTitle = arguments.getString(ARG_FOLDER_TITLE) ?: ""
        val folderId = arguments.getLong(ARG_FOLDER_ID)
        val layout = LayoutInflater.from(context).inflate(R.layout.dialog_add_folder_shortcut, null)
        val checkBox = layout.findViewById<CheckBox>(R.id.checkbox_setup_shortcut)
        val textFolderName: TextView = layout.findViewById(R.id.text_folder_name)
        val textFolderSubName: TextView = layout.findViewById(R.id.text_folder_sub_name)
        // ダイアログ表示関連
        textFolderName.text = folderTitle
        // ブックマーク数/ブックマークフォルダ数の表示
        val bookmarkCounter = BookmarkCounter(context)
        val bookmarkCount = bookmarkCounter.countChildrenWithoutFolderFlag(folderId)
        val bookmarkFolderCount = bookmarkCounter.countChildFolders(folderId)
        // Zero counts are left out. For example, 3 bookmarks and 0 folders give only the bookmark
        // text, 3 and 2 give both texts joined by a space, and 0 and 0 fall back to the
        // bookmark_none text.
        val countMessages = mutableListOf<String>()
        if (bookmarkCount > 0) {
            countMessages.add(context.getString(R.string.bookmark_count, bookmarkCount))
        }
        if (bookmarkFolderCount > 0) {
            countMessages.add(context.getString(R.string.bookmark_folder_count, bookmarkFolderCount))
        }
        if (countMessages.isEmpty()) {
            countMessages.add(context.getString(R.string.bookmark_none))
        }
        textFolderSubName.text = countMessages.joinToString(separator = " ")

        // The positive lambda does nothing; the real OK handling is set in the show listener
        // below.
        val dialog = AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN)
            .setView(layout)
            .setPositiveButton(R.string.ok) { _, _ -> }
            .setNegativeButton(R.string.cancel) { _, _ ->
                logger.clickShortcutFolderNegative()
            }.create()
        // getButton returns the button only once the dialog is shown, so the listener is set here.
        // Replacing the button's own click listener also stops AlertDialog from closing itself on
        // OK, which is why dismiss() is called explicitly.
        dialog.setOnShowListener {
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                logger.clickShortcutFolderPositive()
                val activity = requireActivity()
                BookmarkFolderShortcut.pin(activity, folderTitle, folderId)
                dismiss()
                // Pinning happens whether or not the box is ticked; only the preference call
                // depends on it.
                if (!checkBox.isChecked) {
                    return@setOnClickListener
                }
                AppPreferences(context).hideCreateFolderShortcutDialog()
            }
        }
        return dialog
    }

    companion object {
        private const val ARG_FOLDER_TITLE = "arg_folder_title"
        private const val ARG_FOLDER_ID = "arg_folder_id"

        @JvmStatic
        fun show(folderTitle: String?, folderId: Long, activity: FragmentActivity) {
            val arguments = bundleOf(
                ARG_FOLDER_TITLE to folderTitle,
                ARG_FOLDER_ID to folderId
            )
            val dialog = AddFolderShortcutDialogFragment().apply {
                this.arguments = arguments
            }
            // The fragment is added with no tag.
            dialog.show(activity.supportFragmentManager, null)
        }
    }
}
