/*
 * Shows a dialog for naming a new bookmark folder or renaming an existing one, and hands the
 * validated name to an OnSaveListener. show packs the optional BookmarkItem and the current folder
 * name into the arguments, and onCreateDialog reads them back. It picks the add or edit title by
 * whether an item was passed. The text field is prefilled with the current name, or with a
 * generated unique name when there is none. The OK button's own click listener runs
 * validateAndSave, which either sets an error, dismisses the dialog, or calls the listener.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.textfield.TextInputLayout
import textwatcher.ErrorClearingTextWatcher
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.bookmark.utils.BookmarkFolderNameGenerator

class FolderBookmarkDialogFragment(
) : DialogFragment() {

    companion object {
        private val itemClassName = BookmarkItem::class.java.name
        private const val ARG_FOLDER_NAME = "arg_folder_name"

        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            folderName: String?,
            item: BookmarkItem?,
            listener: OnSaveListener
        ) {
            val dialogFragment = FolderBookmarkDialogFragment()
            dialogFragment.setOnSaveListener(listener)
            dialogFragment.arguments = bundleOf(
                itemClassName to item,
                ARG_FOLDER_NAME to folderName
            )
            dialogFragment.show(fragmentManager, null)
        }
    }

    interface OnSaveListener {
        fun onSave(dialogFragment: FolderBookmarkDialogFragment, item: BookmarkItem?, savedName: String)
    }

    private var listener: OnSaveListener? = null

    fun setOnSaveListener(listener: OnSaveListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and later use the typed getParcelable overload; older versions use the
            // deprecated untyped one.
            arguments?.getParcelable(itemClassName, BookmarkItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<BookmarkItem>(itemClassName)
        }
        val folderName: String? = arguments?.getString(ARG_FOLDER_NAME)

        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_add_folder, null)
        val title = view.findViewById<TextView>(R.id.text_title)
        title.setText(if (item == null) R.string.bookmark_add_folder else R.string.bookmark_edit_folder)

        val inputLayout =
            view.findViewById<TextInputLayout>(R.id.text_input_bookmark_folder)


        // The generated name is used only when folderName is null or empty, and the cursor is
        // placed at the end of whichever text is set.
        BookmarkFolderNameGenerator.generateUniqueFolderName(requireContext()) { newFolderName ->
            val name = if (folderName.isNullOrEmpty()) newFolderName else folderName

            inputLayout.editText?.run {
                setText(name)
                setSelection(name.length)
                addTextChangedListener(
                    ErrorClearingTextWatcher(
                        inputLayout
                    )
                )
            }
        }

        val dialog =
            AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create()

        // The OK listener is replaced after the dialog is shown because a positive button set
        // through the builder always dismisses the dialog. With this override, the dialog stays
        // open while validation fails.
        dialog.setOnShowListener {
            val okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            okButton.setOnClickListener {
                validateAndSave(inputLayout, folderName, item)
            }

            inputLayout.editText?.apply {
                onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        val win = dialog.window ?: return@OnFocusChangeListener
                        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                    }
                }
                requestFocus()
            }
        }
        return dialog
    }

    private fun validateAndSave(
        editText: TextInputLayout,
        inputFolderName: String?,
        item: BookmarkItem?
    ) {
        val folderName = inputFolderName

        val inputEditText = editText.editText ?: return

        // Trimming removes spaces and control characters at both ends, so "  Work " becomes
        // "Work".
        val trimmedName = inputEditText.text.toString().trim { it <= ' ' }

        when {
            // The checks run in order. Empty input shows the required-field error. A name equal to
            // the original one closes the dialog without calling the listener. More than 40
            // characters shows the length error. Otherwise the listener receives the name and must
            // dismiss the dialog, since nothing here does.
            TextUtils.isEmpty(trimmedName) -> {
                editText.error = resources.getString(R.string.bookmark_input_warning_required)
            }
            trimmedName == folderName -> dismiss()
            trimmedName.length > 40 -> {
                editText.error = resources.getString(R.string.error_bookmark_folder_name_too_long)
            }
            else -> listener?.onSave(this, item, trimmedName)
        }
    }

}
