/*
 * Builds SQL select strings for bookmarks. Each type picks a base query from BookmarkRepository,
 * appends its WHERE clause, and then appends a sort clause from SortOrderType when one is given.
 * ALL_FOLDER_AND_LINKS uses the folder hierarchy query and its recursive sort clause.
 */
package jp.co.weltalin.android.ybrowser.bookmark.database

import jp.co.weltalin.android.ybrowser.bookmark.SortOrderType

enum class SelectType {
    IN_FOLDER,  // 特定のフォルダ内に含まれるデータ全て
    ALL_LINKS,
    ALL_FOLDERS,
    ALL_FOLDER_AND_LINKS;

    @JvmOverloads
    fun makeQuery(sortOrderType: SortOrderType? = null, folderId: Long = 0, folderLevel: Int = 1): String {
        val query = StringBuilder()
        if (isOnlyFolder()) {
            query.append(BookmarkRepository.getIdTitleFolderQuery())
        } else if (this == ALL_FOLDER_AND_LINKS) {
            query.append(BookmarkRepository.getFolderHierarchyQuery(folderId, folderLevel))
        } else {
            query.append(BookmarkRepository.getBookmarkSelectQuery())
        }

        when (this) {
            IN_FOLDER -> query.append(" WHERE folder_id = $folderId")
            ALL_LINKS -> query.append(" WHERE is_folder IS NULL")
            ALL_FOLDER_AND_LINKS -> query.append(" WHERE bookmark_data.is_folder IS NULL")
            ALL_FOLDERS -> query.append(" WHERE is_folder = 1")
        }

        // With no sort type, the query is returned without any ordering suffix.
        if (sortOrderType == null) {
            return query.toString()
        }

        if (this == ALL_FOLDER_AND_LINKS) {
            query.append(sortOrderType.createRecursiveFolderQuery())
        } else {
            query.append(sortOrderType.createQuery())
        }
        return query.toString()
    }

    /**
     * The when is exhaustive, so adding a constant will not compile until it is classified here.
     */
    fun isOnlyFolder(): Boolean = when (this) {
        ALL_FOLDERS -> true
        IN_FOLDER, ALL_LINKS, ALL_FOLDER_AND_LINKS -> false
    }
}
