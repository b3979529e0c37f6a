/*
 * Converts saved BookmarkItems and parsed BookmarkNodes into PreviewItems, marking only imported
 * nodes as new.
 */
package jp.co.weltalin.android.ybrowser.bookmark.preview

import bookmark.BookmarkNode
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem

class PreviewItemMapper {
    fun fromBookmarkItem(from: BookmarkItem): PreviewItem {
        // A null saved title becomes an empty string.
        return PreviewItem(
            title = from.title ?: "",
            isNew = false,
            isFolder = from.isFolderOrGroup()
        )

    }

    fun fromImportedItem(from: BookmarkNode): PreviewItem {
        // Only BookmarkFolder nodes count as folders.
        return PreviewItem(
            title = from.title,
            isNew = true,
            isFolder = from is BookmarkNode.BookmarkFolder,
        )
    }
}
