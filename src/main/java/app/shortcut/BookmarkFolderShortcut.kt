/*
 * Pins a home-screen shortcut that opens one bookmark folder. pin builds a ShortcutRequest for the
 * folder and hands it to a freshly created pinner.
 */
package app.shortcut

import android.app.Activity
import android.content.Context
import app.shortcut3.ShortcutRequest
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bfolder.BookmarkFolderActivity

object BookmarkFolderShortcut {
    /**
     * The folder id doubles as the shortcut id and also goes into the BookmarkFolderActivity
     * intent. For example, folder 42 gives id "42".
     */
    private fun buildFolderShortcut(context: Context, folderTitle: String, folderId: Long): ShortcutRequest =
        ShortcutRequest.Builder(folderId.toString())
            .withLabel(folderTitle)
            .withIconResource(R.drawable.ic_pin_bookmark_folder_shortcut)
            .withIntent(BookmarkFolderActivity.createIntent(context, folderId))
            .withMessage(context.resources.getString(R.string.bookmark_folder_shortcut_place_message))
            .withDuplicate(false)
            .build()

    @JvmStatic
    fun pin(activity: Activity, folderTitle: String, folderId: Long) {
        ShortcutPinnerProvider
            .createPinner()
            .create(activity, buildFolderShortcut(activity, folderTitle, folderId))
    }
}
