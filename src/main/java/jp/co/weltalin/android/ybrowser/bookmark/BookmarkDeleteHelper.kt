package jp.co.weltalin.android.ybrowser.bookmark

import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkDeleter
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem

/**
 * Expands the given items into row ids, walking into children, and passes them to the deleter in
 * one batch.
 */
class BookmarkDeleteHelper(
    private val selector: BookmarkRepository,
    private val deleter: BookmarkDeleter
) {

    fun deleteItem(bookmarkItem: BookmarkItem): BookmarkDeleter.State {
        return deleteItems(listOf(bookmarkItem))
    }

    fun deleteItems(deleteItems: List<BookmarkItem>): BookmarkDeleter.State {
        val deleteIds = collectIds(deleteItems)
        return deleter.deleteByIds(deleteIds.toLongArray())
    }

    /**
     * Returns each item's id followed by the ids beneath it, depth first, so a parent always
     * precedes its descendants. An empty list gives an empty result. Only folders are queried for
     * children.
     */
    fun collectIds(deleteItems: List<BookmarkItem>): List<Long> {
        val ids = mutableListOf<Long>()
        deleteItems.forEach { item ->
            ids += item.id
            if (item.isFolderOrGroup().not()) {
                return@forEach
            }
            val childIds = selector.getItemsInFolder(item.id, item.folderLevel)
            ids += collectIds(childIds)
        }

        return ids
    }

}
