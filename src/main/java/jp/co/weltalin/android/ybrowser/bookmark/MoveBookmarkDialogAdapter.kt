/*
 * Lists the bookmark folders that the checked items may be moved into. When a row is tapped, the
 * adapter hands the chosen folder to the FolderSelectListener and then closes the dialog. The
 * folder list is filtered once at construction through canMoveInto. Each folder's hierarchyLevel
 * serves as its view type, which BookmarkLevel maps to a layout and to either a root or a folder
 * holder. The root row is drawn disabled and gets no click listener when the first checked item
 * already sits at the top.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.ybrowser.BookmarkFoldersReader
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem

class MoveBookmarkDialogAdapter(
    private val context: Context,
    allFolderList: List<BookmarkItem>,
    private val checkedItemList: List<BookmarkItem>,
    private val listener: MoveBookmarkDialogFragment.FolderSelectListener,
    private val editMode: Boolean,
    private val dismissDialog: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Computed once. canMoveInto may query BookmarkFoldersReader for each pair of folder and
     * checked item.
     */
    private val folders = filterFolders(allFolderList, checkedItemList)
    enum class BookmarkLevel(val viewType: Int, @LayoutRes val layoutId: Int) {
        ROOT(0, R.layout.item_bookmark_selection_root),
        LEVEL_1(1, R.layout.item_bookmark_selection_level_1),
        LEVEL_2(2, R.layout.item_bookmark_selection_level_2);

        companion object {
            fun fromViewType(viewType: Int): BookmarkLevel {
                // An unknown view type falls back to ROOT; for example, a hierarchyLevel of 3
                // would get the root layout and a RootViewHolder.
                return values().firstOrNull { it.viewType == viewType } ?: ROOT
            }
        }
    }

    override fun getItemCount(): Int {
        return folders.size
    }

    override fun getItemViewType(position: Int): Int {
        // hierarchyLevel values 0, 1 and 2 line up with the viewType values of BookmarkLevel.
        return folders[position].hierarchyLevel
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (BookmarkLevel.fromViewType(viewType)) {
            BookmarkLevel.ROOT -> {
                val root = BookmarkLevel.ROOT
                val view = LayoutInflater.from(context).inflate(root.layoutId, parent, false)
                RootViewHolder(view)
            }

            BookmarkLevel.LEVEL_1,
            BookmarkLevel.LEVEL_2 -> {
                val level = BookmarkLevel.fromViewType(viewType)
                val view = LayoutInflater.from(context).inflate(level.layoutId, parent, false)
                FolderViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val folder = folders.getOrNull(position) ?: return

        // The root row is disabled when the first checked item already sits at the top
        val containsParent =
            checkedItemList.getOrNull(0)?.let {
                // Only the first checked item is examined. A parentFolder of 0 or a folderLevel of
                // 1 counts as already at the top.
                it.parentFolder == 0L || it.folderLevel == 1
            } ?: false

        when (holder) {
            is RootViewHolder -> {
                holder.bindRoot(folder, containsParent)
                // Returning here skips the click listener below, so the disabled root row does
                // nothing when tapped.
                if (containsParent) return
            }
        }

        when (holder) {
            is FolderViewHolder -> {
                holder.bindFolder(folder)
            }
        }

        holder.itemView.setOnClickListener {
            // The listener receives the whole checked list, the chosen folder and the edit flag.
            // The dialog is dismissed afterwards.
            listener.onFolderSelected(checkedItemList, folder, editMode)
            dismissDialog()
        }
    }



    private fun filterFolders(
        folderList: List<BookmarkItem>,
        checkedItemList: List<BookmarkItem>
    ): List<BookmarkItem> {

        return folderList.filter { canMoveInto(it, checkedItemList) }
    }

    private fun canMoveInto(
        targetFolder: BookmarkItem,
        checkedItemList: List<BookmarkItem>
    ): Boolean {

        // With an empty checked list the loop never runs and every folder passes. A root target
        // returns true on the first item, so it always passes for a non-empty list, and a level-2
        // target is always rejected. For any other target, each item is tested: target id 5 with
        // an item whose parentFolder is 5 is rejected, as are the item itself and its child
        // folders.
        for (item in checkedItemList) {

            if(targetFolder.hierarchyLevel == BookmarkLevel.ROOT.viewType) {
                return true
            }

            if (targetFolder.hierarchyLevel == BookmarkLevel.LEVEL_2.viewType) {
                return false
            }

            if (targetFolder.id == item.parentFolder) {
                return false
            }

            if (targetFolder.id == item.id) {
                return false
            }

            if (targetFolder.parentFolder == item.id) {
                return false
            }

            val hasChildren = BookmarkFoldersReader(context).hasChildren(
                context,
                item
            )


            // A checked item that has children rejects every non-root target.
            if(hasChildren) {
                return false
            }
        }

        return true
    }

    class RootViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        fun bindRoot(folder: BookmarkItem, disabled: Boolean) {
            val title = rootView.findViewById<TextView>(R.id.title_bookmark_root)
            title.text = folder.title
            title.isEnabled = !disabled
            rootView.findViewById<View>(R.id.icon_bookmark_root).isEnabled = !disabled
        }
    }

    class FolderViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        fun bindFolder(folder: BookmarkItem) {
            rootView.findViewById<TextView>(R.id.title_bookmark_folder).text = folder.title
        }
    }
}
