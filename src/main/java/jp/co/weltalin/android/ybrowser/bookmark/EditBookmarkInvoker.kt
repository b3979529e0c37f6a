/*
 * Edits a bookmark and moves it into a target folder, creating that folder first when
 * `editBookmark` finds `newFolder` unset. Each path runs its storage calls on the IO dispatcher
 * inside the activity's `lifecycleScope` and returns a single Long: a positive id on success, or
 * one of the negative error fields. Back on the scope's thread, success puts the updated items
 * into a result Intent and finishes the activity. A failure id instead picks the title and message
 * for the error dialog.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.bookmark.BookmarkUpdater
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.dialog.CommonDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ブックマーク編集の処理
 */
class EditBookmarkInvoker(private val activity: FragmentActivity,
                          private val bookmarkItem: BookmarkItem,
                          private val newFolder: BookmarkItem) {
    private val bookmarkManager = BookmarkManager.getInstance(activity.applicationContext)
    private val folderStore = BookmarkUpdater(activity.applicationContext)
    /**
     * Negative ids never collide with the positive ids that count as success, so one Long carries
     * both the result and the error kind.
     */
    private val errorUnknownId = -1L
    private val errorOverBookmarksId = -2L
    private val errorOverFoldersId = -3L

    private fun editBookmarkWithNewFolder() {
        val folderToSet = newFolder

        // Without a folder title, the method returns silently: no folder is added, no result is
        // set and no dialog is shown.
        val title = folderToSet.title ?: return

        val coroutineScope = activity.lifecycleScope
        coroutineScope.launch {
            // Storage calls run on the IO dispatcher, and the Long comes back to the lifecycle
            // scope before any Intent or UI work is done.
            val folderId: Long = withContext(Dispatchers.IO) {
                var _id: Long = bookmarkManager.addFolder(title, newFolder.parentFolder)

                // Only these two codes from `addFolder` are passed through, and any other value is
                // treated as the new folder's id.
                if (_id == errorUnknownId) {
                    return@withContext errorUnknownId
                }
                if (_id == errorOverFoldersId) {
                    return@withContext errorOverFoldersId
                }

                folderToSet.id = _id
                // Because `&&` short-circuits, the move runs only after the update succeeds. A
                // failure in either step is reported as the unknown error.
                val isUpdate = folderStore.updateItem(bookmarkItem) && bookmarkManager.moveBookmark(bookmarkItem, folderToSet.id)
                _id = if (!isUpdate) errorUnknownId else folderToSet.id
                _id
            }

            if (folderId > 0L) {
                // Updating the parent here keeps the returned bookmark consistent with the folder
                // it was moved into.
                bookmarkItem.parentFolder = folderId
                val intent = Intent()
                intent.putExtra("newFolder", newFolder)
                intent.putExtra("updateBookmarkLink", bookmarkItem)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            } else {
                showErrorDialog(folderId)
            }
        }
    }

    private fun editBookmarkWithExistingFolder() {
        val coroutineScope = activity.lifecycleScope
        coroutineScope.launch {
            val targetItemId = withContext(Dispatchers.IO) {
                if (!folderStore.updateItem(bookmarkItem)) {
                    return@withContext errorUnknownId
                }

                // The move is skipped when the bookmark is already in the chosen folder, and its
                // own id is returned as the success value.
                if (bookmarkItem.parentFolder != newFolder.id) {
                    return@withContext moveBookmarkToFolder()
                }

                bookmarkItem.id
            }

            if (targetItemId > 0L) {
                val intent = Intent()
                // Unlike the new-folder path, only the folder's parent id is returned, not the
                // folder item itself.
                intent.putExtra("newFolderParentId", newFolder.parentFolder)
                intent.putExtra("updateBookmarkLink", bookmarkItem)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            } else {
                showErrorDialog(targetItemId)
            }
        }
    }

    /**
     * Must run on the IO dispatcher, like its caller's block. A failed move is reported as the
     * over-bookmarks error, not the unknown one.
     */
    private fun moveBookmarkToFolder(): Long {
        if (!bookmarkManager.moveBookmark(bookmarkItem, newFolder.id)) {
            return errorOverBookmarksId
        }
        // 呼び出し元に返すbookmarkItemのparentFolderも変更する
        bookmarkItem.parentFolder = newFolder.id
        return bookmarkItem.id
    }

    private fun showErrorDialog(errorValue: Long) {
        var title = -1
        var message = -1

        when(errorValue) {
            errorOverBookmarksId -> {
                title = R.string.error_over_1000_bookmarks_title
                message = R.string.error_over_1000_bookmarks
            }
            errorOverFoldersId -> {
                title = R.string.error_over_100_folders_title
                message = R.string.error_over_100_folders
            }
            errorUnknownId -> {
                title = R.string.error_unknown_title
                message = R.string.error_unknown
            }
        }

        CommonDialogFragment
                .create(activity)
                .setRequestCode(65)
                .setTitleRes(title)
                .setMessageRes(message)
                .setPositiveButtonRes(R.string.button_ok)
                .showIn(activity.supportFragmentManager)
    }

    /**
     * Public entry point. It returns at once, and the outcome arrives later through the activity
     * result or the error dialog.
     */
    fun editBookmark() {
        if (newFolder.isUnset()) {
            editBookmarkWithNewFolder()
        } else {
            editBookmarkWithExistingFolder()
        }
    }
}
