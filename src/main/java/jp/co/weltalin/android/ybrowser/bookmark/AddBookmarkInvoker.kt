/*
 * Saves one bookmark either into a folder created on the spot or into an existing folder, and the
 * choice is made by addBookmark. Each path runs its storage calls on the IO dispatcher inside the
 * activity's lifecycle scope. It then resumes on the main thread and either returns the saved item
 * as an OK result and finishes the activity, or shows an error dialog. Both paths treat a positive
 * returned id as success and pass any other value to showErrorDialog as an error code.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.dialog.CommonDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * bookmarkItem is modified in place (id, and sometimes parentFolder) before it is placed in the
 * result intent.
 */
class AddBookmarkInvoker(
    private val activity: FragmentActivity,
    private val bookmarkItem: BookmarkItem,
    private val newFolder: BookmarkItem
) {

    companion object {
        private const val REQUEST_CODE_ADD_BOOKMARK_ERROR = 65
    }


    private val bookmarkManager: BookmarkManager = BookmarkManager.getInstance(activity.applicationContext)


    private fun addBookmarkWithCreateNewFolder() {
        // A new folder without a title returns silently, with no folder, bookmark, result or
        // dialog.
        val newFolderTitle = newFolder.title ?: return
        activity.lifecycleScope.launch {
            val addId = withContext(Dispatchers.IO) {
                val folderId = bookmarkManager.addFolder(newFolderTitle, newFolder.parentFolder)
                // addFolder yields either a folder id or an error code. Only these two codes skip
                // the bookmark insert, and the folder's code then reaches showErrorDialog as
                // addId.
                if (folderId != BookmarkError.UNEXPECTED.code.toLong() && folderId != BookmarkError.OVER_MAX_FOLDERS.code.toLong()) {
                    bookmarkManager.addBookmark(
                        bookmarkItem.title ?: "",
                        bookmarkItem.url ?: "",
                        bookmarkItem.favicon,
                        folderId
                    )
                } else folderId
            }
            // Zero and negative values are both handled as failures.
            if (addId > 0) {
                BookmarkBackupPromoteDialog.markPromoteEligible(activity)
                bookmarkItem.id = addId
                val data = Intent()
                data.putExtra("updateData", bookmarkItem)
                activity.setResult(Activity.RESULT_OK, data)
                activity.finish()
            } else {
                showErrorDialog(addId)
            }
        }
    }

    private fun addBookmarkWithExistFolder() {
        activity.lifecycleScope.launch {
            val addId = withContext(Dispatchers.IO) {
                // A URL already in the target folder is not added twice and is reported as
                // UNEXPECTED, so the generic error dialog appears.
                if (bookmarkManager.existsInFolder(newFolder.id, bookmarkItem.url)) {
                    BookmarkError.UNEXPECTED.code.toLong()
                } else {
                    bookmarkManager.addBookmark(bookmarkItem.title ?: "", bookmarkItem.url ?: "", bookmarkItem.favicon, newFolder.id)
                }
            }
            if (addId > 0) {
                BookmarkBackupPromoteDialog.markPromoteEligible(activity)
                bookmarkItem.id = addId
                // Only this path sets parentFolder; the new-folder path returns the item with its
                // parentFolder unchanged.
                bookmarkItem.parentFolder = newFolder.id
                val data = Intent()
                data.putExtra("updateData", bookmarkItem)
                activity.setResult(Activity.RESULT_OK, data)
                activity.finish()
            } else {
                showErrorDialog(addId)
            }
        }
    }

    private fun showErrorDialog(errorCode: Long) {
        // If errorCode matches none of the three cases, title and message stay -1 and are passed
        // to the dialog as they are.
        var title = -1
        var message = -1
        when (errorCode) {
            BookmarkError.OVER_MAX_BOOKMARKS.code.toLong() -> {
                title = R.string.error_over_1000_bookmarks_title
                message = R.string.error_over_1000_bookmarks
            }
            BookmarkError.OVER_MAX_FOLDERS.code.toLong() -> {
                title = R.string.error_over_100_folders_title
                message = R.string.error_over_100_folders
            }
            BookmarkError.UNEXPECTED.code.toLong() -> {
                title = R.string.error_unknown_title
                message = R.string.error_unknown
            }
        }
        // All error kinds share one request code.
        CommonDialogFragment.create(activity)
            .setRequestCode(REQUEST_CODE_ADD_BOOKMARK_ERROR)
            .setTitleRes(title)
            .setMessageRes(message)
            .setPositiveButtonRes(R.string.button_ok)
            .showIn(activity.supportFragmentManager)
    }

    fun addBookmark() {
        // An unset folder is created first, while a set one is used directly through newFolder.id.
        if (newFolder.isUnset()) {
            addBookmarkWithCreateNewFolder()
        } else {
            addBookmarkWithExistFolder()
        }
    }

}
