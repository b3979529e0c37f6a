/*
 * A dialog for choosing the destination folder when moving checked bookmarks. show() creates the
 * fragment, sets the listener directly, stores the checked items and the edit flag in its
 * arguments, and shows it on the BookmarkFragment's parent fragment manager. onCreateDialog reads
 * those arguments and all folders and builds a MoveBookmarkDialogAdapter for the RecyclerView
 * inside a custom AlertDialog. The listener lives only in a field, so an instance on which
 * setListener was never called falls back to the default dialog.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.ybrowser.BookmarkFoldersReader
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem

class MoveBookmarkDialogFragment : DialogFragment() {

    companion object {
        private const val ALL_BOOKMARK_CHECKED_PARCELABLE_ARRAY_LIST = "ALL_BOOKMARK_CHECKED_PARCELABLE_ARRAY_LIST"
        private const val IS_EDIT_MODE_BOOLEAN = "IS_EDIT_MODE_BOOLEAN"

        @JvmStatic
        fun show(
            fragment: BookmarkFragment,
            bookmarkItemListChecked: List<BookmarkItem>,
            isEditMode: Boolean,
            listener: FolderSelectListener
        ) {
            val dialogFragment = MoveBookmarkDialogFragment()
            dialogFragment.setListener(listener)
            dialogFragment.arguments = bundleOf(
                ALL_BOOKMARK_CHECKED_PARCELABLE_ARRAY_LIST to bookmarkItemListChecked,
                IS_EDIT_MODE_BOOLEAN to isEditMode
            )
            dialogFragment.show(fragment.parentFragmentManager, null)
        }
    }

    interface FolderSelectListener {
        fun onFolderSelected(
            selectedIds: List<BookmarkItem>,
            targetFolder: BookmarkItem?,
            editMode: Boolean
        )
    }

    private var listener: FolderSelectListener? = null

    fun setListener(listener: FolderSelectListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each missing input in this method (context, checked list, listener) returns the plain
        // default dialog instead of the folder picker.
        val context = context ?: return super.onCreateDialog(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_move_bookmark_dialog, null)

        val bookmarkItemListChecked =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelableArrayList(
                    ALL_BOOKMARK_CHECKED_PARCELABLE_ARRAY_LIST,
                    BookmarkItem::class.java
                )
            } else {
                arguments?.getParcelableArrayList<BookmarkItem>(
                    ALL_BOOKMARK_CHECKED_PARCELABLE_ARRAY_LIST
                )
            } ?: return super.onCreateDialog(savedInstanceState)

        // A null result from the reader is treated as having no folders.
        val allFolders = BookmarkFoldersReader(requireContext()).readAllFolders(context)
            ?: emptyList()

        val folderListener = listener ?: return super.onCreateDialog(savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_folder).also {

            val rvAdapter = MoveBookmarkDialogAdapter(
                context = requireContext(),
                allFolderList = allFolders,
                checkedItemList = bookmarkItemListChecked.toList(),
                listener = folderListener,
                editMode = arguments?.getBoolean(IS_EDIT_MODE_BOOLEAN) ?: false,
                dismissDialog = { dismissAllowingStateLoss() }
            )

            it.adapter = rvAdapter
            it.layoutManager = LinearLayoutManager(requireContext())

            // More than 7 rows caps the list at the dimen height, so it scrolls. With 7 or fewer
            // rows the layout's own height is kept.
            if (rvAdapter.itemCount > 7) {
                val maxHeight = context.resources.getDimensionPixelSize(R.dimen.bookmark_edit_move_dialog_max_height)
                it.layoutParams.height = maxHeight
            }
        }

        val cancel = view.findViewById<View>(R.id.text_cancel)
        // Cancel only closes the dialog; the listener is not called.
        cancel.setOnClickListener { dismiss() }

        return AlertDialog.Builder(context, R.style.TransparentDialogStyleN)
            .setView(view)
            .create()
    }

}
