/*
 * Shows a dialog that offers two kinds of home-screen shortcut for one bookmark item: a folder
 * shortcut or a URL shortcut. The companion stores the item in the arguments bundle, and
 * onCreateDialog reads it back, logs the view, fills both descriptions and wires one click handler
 * per option. The folder option either pins the shortcut at once or shows a confirmation dialog,
 * depending on a stored preference. The URL option hands the item to AddShortcutDialogFragment.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.binding.BookmarkSelectShortcutTypeBinding
import app.shortcut.BookmarkFolderShortcut
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.dialog.AddFolderShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.bookmark.BookmarkFragmentLogger

class BookmarkOptionDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun showBookmarkOptions(bookmarkItem: BookmarkItem?, activity: FragmentActivity) {
            BookmarkOptionDialogFragment().apply {
                arguments = bundleOf(
                    "arg_bookmark_data" to bookmarkItem
                )
            }.show(activity.supportFragmentManager, null)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val logger = BookmarkFragmentLogger(requireActivity())
        logger.sendShortcutDialogView()

        // API 33 and later use the typed getParcelable overload, and older releases use the
        // untyped one. A missing bundle or item returns the default dialog before the logger is
        // used again.
        val item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("arg_bookmark_data", BookmarkItem::class.java)
        } else {
            arguments?.getParcelable<BookmarkItem>("arg_bookmark_data")
        } ?: return super.onCreateDialog(savedInstanceState)

        val builder = AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN)
        val binding = BookmarkSelectShortcutTypeBinding.inflate(LayoutInflater.from(requireContext()))

        binding.layoutFolderShortcut.setOnClickListener {
            logger.clickShortcutFolder()

            // The dialog is dismissed before the folder shortcut work starts, and that work then
            // runs against the host activity.
            dismiss()
            // フォルダショートカットの追加確認ダイアログを非表示にしているか
            val prefs = AppPreferences(requireContext())
            // When the confirmation is hidden, the folder is pinned directly. Otherwise
            // AddFolderShortcutDialogFragment gets the same folderName and parentFolder and asks
            // first.
            if (prefs.isCreateFolderShortcutDialogHidden()) {
                // ダイアログを表示せず確認を行わず追加
                BookmarkFolderShortcut.pin(
                    requireActivity(),
                    item.folderName,
                    item.parentFolder
                )
            } else {
                AddFolderShortcutDialogFragment.show(
                    item.folderName, item.parentFolder, requireActivity()
                )
            }
        }
        binding.layoutUrlShortcut.setOnClickListener {
            logger.clickShortcutBookmark()

            // Unlike the folder branch, this branch starts the shortcut flow first and dismisses
            // afterwards.
            AddShortcutDialogFragment.addShortcut(item, requireActivity())
            dismiss()
        }

        binding.textFolderShortcutDescription.text = item.folderName
        binding.textUrlShortcutDescription.text = item.title

        // The dialog has only the inflated content in the SettingAlertDialogStyleN style, with no
        // title or buttons.
        return builder.setView(binding.root).create()
    }
}
