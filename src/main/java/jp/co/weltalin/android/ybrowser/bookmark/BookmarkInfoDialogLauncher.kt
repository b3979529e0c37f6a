/*
 * Starts the bookmark dialog activity for adding or editing a bookmark, passing the bookmark's
 * fields as intent extras. The launch methods build the intent through buildDialogIntent, which
 * adds the shared extras from buildInfoIntent. They then start the activity for a result whose
 * request code comes from DialogType.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.BrowserDbHelper
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkDialogActivity
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem

object BookmarkInfoDialogLauncher {

    private fun buildInfoIntent(
        context: Context,
        bookmark: BookmarkItem,
        folderLevel: Int
    ): Intent {
        val intent = Intent(context, YBrowserBookmarkDialogActivity::class.java)
        intent.putExtra("title", bookmark.title)
        intent.putExtra("url", bookmark.url)
        // The favicon passes through limitBitmapSize before it goes into the extra.
        intent.putExtra("favicon", limitBitmapSize(bookmark.favicon))
        intent.putExtra("folderId", bookmark.parentFolder)
        intent.putExtra("folderLevel", folderLevel)
        intent.putExtra("folderName", bookmark.folderName)
        intent.putExtra("parentFolderId", bookmark.parentFolderId)
        return intent
    }

    private fun buildDialogIntent(
        context: Context,
        bookmark: BookmarkItem,
        dialogType: DialogType,
        folderLevel: Int
    ): Intent {
        val intent = buildInfoIntent(context, bookmark, folderLevel)
        // With this flag, an instance of the dialog activity already in the task is brought to the
        // front instead of a new one being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        if (dialogType == DialogType.EDIT) {
            val favicon = bookmark.favicon
            // For EDIT the caller's bookmark is changed in place: its favicon is replaced by the
            // limited bitmap before the whole object is attached as updateData.
            bookmark.setFavicon(limitBitmapSize(favicon))
            intent.putExtra("updateData", bookmark)
        }
        return intent
    }

    private fun limitBitmapSize(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        // The size is measured by encoding the bitmap to PNG. Over 5000 bytes it is scaled to
        // exactly 128 by 128 pixels; otherwise the same object is returned.
        val blobSize = BrowserDbHelper.bitmapToPng(bitmap).size
        if (blobSize > 5000) {
            return Bitmap.createScaledBitmap(bitmap, 128, 128, false)
        }
        return bitmap
    }

    @JvmStatic
    fun launchForActivity(
        activity: Activity,
        bookmark: BookmarkItem,
        dialogType: DialogType,
        folderLevel: Int = 1
    ) {
        val intent = buildDialogIntent(
            activity,
            bookmark,
            dialogType,
            folderLevel
        )

        activity.startActivityForResult(intent, dialogType.requestCode)
    }

    @JvmStatic
    fun launchForFragment(
        fragment: Fragment,
        bookmark: BookmarkItem,
        dialogType: DialogType,
        folderLevel: Int = 1
    ) {
        // A fragment with no context returns without starting anything.
        val context = fragment.context ?: return

        val intent = buildDialogIntent(context, bookmark, dialogType, folderLevel)

        fragment.startActivityForResult(intent, dialogType.requestCode)
    }

    enum class DialogType(val requestCode: Int) {
        /**
         * These request codes come back to the caller in its result callback, so it can tell an
         * add result from an edit result.
         */
        ADD(102),
        EDIT(104)
    }
}
