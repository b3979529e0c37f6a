/*
 * Renders one page of a bookmark folder as a three-column grid. It reads the parent folder id, the
 * page's bookmark list and a has-more flag from its arguments. It builds a BookmarkFolderAdapter
 * from them, or finishes the host activity when the data is absent. A cell click is classified by
 * ItemType and turned into a call on the host BookmarkFolderActivity: open a link, open a folder,
 * or open the parent folder for read-more.
 */
package jp.co.weltalin.android.ybrowser.bfolder

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem

class BookmarkFolderGridFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_bookmark_folder_grid, container, false)

        val argument = arguments
        // Bundle.getLong returns 0 for a missing key, so this is null only when the fragment has
        // no arguments at all.
        val parentFolderId = argument?.getLong("bundle_key_parent_folder_id")
        val bookmarkDataList: List<BookmarkItem> =
            (
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    argument?.getParcelableArrayList(
                        "bundle_key_bookmark_data_list",
                        BookmarkItem::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    argument?.getParcelableArrayList("bundle_key_bookmark_data_list")
                }
                ) ?: listOf()

        // With nothing to show, the whole host activity is closed with a toast rather than showing
        // an empty page.
        if (parentFolderId == null || bookmarkDataList.isEmpty()) {
            showEmptyAndFinish()
            return view
        }

        // Defaults to false, so without the flag every cell is an ordinary bookmark.
        val hasMoreLink = argument?.getBoolean("bundle_key_has_more_bookmark", false) ?: false

        val adapter = BookmarkFolderAdapter(
            requireContext(),
            bookmarkDataList,
            hasMoreLink
        )
        adapter.setOnItemClickListener(object : BookmarkFolderAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Clicks that arrive after the fragment is detached are ignored, since activity
                // would be null.
                if (!isAdded) return
                val item = bookmarkDataList.getOrNull(position) ?: return
                // The last index counts as read-more only when hasMoreLink is set. This matches
                // the cell the adapter draws as read-more.
                val resolvedType = ItemType.resolveItemType(position == bookmarkDataList.size - 1 && hasMoreLink, item)
                val folderActivity = activity as? BookmarkFolderActivity
                if (resolvedType == ItemType.LINK) {
                    folderActivity?.openLink(item.url)
                    folderActivity?.logBookmarkPageView(position = position)
                } else if (resolvedType == ItemType.FOLDER) {
                    folderActivity?.openFolder(item.id)
                    folderActivity?.logBookmarkPageView(position = position)
                } else if (resolvedType == ItemType.READ_MORE) {
                    // Read-more opens the page's parent folder in the browser, not the item under
                    // that cell, and it is logged separately from item clicks.
                    folderActivity?.openFolder(parentFolderId)
                    folderActivity?.logReadMore()
                }
            }
        })
        view.findViewById<RecyclerView>(R.id.recycler_folder_bookmark).also { it ->
            it.adapter = adapter
            // Three columns per row.
            it.layoutManager = GridLayoutManager(activity, 3)
        }
        return view
    }

    private fun showEmptyAndFinish() {
        // Skips the toast and finish when the fragment is no longer attached to an activity.
        if (!isAdded) return
        val activity = activity ?: return
        Toast.makeText(activity, R.string.bfolder_has_no_bookmark, Toast.LENGTH_SHORT).show()
        activity.finish()
    }

    companion object {
    }

    enum class ItemType {
        LINK,
        FOLDER,
        READ_MORE;
        companion object {
            /**
             * The read-more flag takes precedence over the item's own kind. Otherwise folders and
             * groups map to FOLDER and everything else to LINK.
             */
            fun resolveItemType(
                isMoreIcon: Boolean,
                item: BookmarkItem
            ): ItemType {
                return when {
                    isMoreIcon -> READ_MORE
                    // A folder maps to FOLDER, matching the folder icon the adapter shows for it.
                    item.isFolderOrGroup() -> FOLDER
                    else -> LINK
                }
            }
        }
    }
}
