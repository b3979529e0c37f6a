/*
 * Writes a parsed bookmark tree into the bookmark store through BookmarkManager, recreating
 * folders as long as the depth limit allows. Every entry gets the same default icon, decoded once
 * from a drawable resource. importFile turns every failure into false rather than throwing.
 */
package jp.co.weltalin.android.ybrowser.bookmark.bookmark_import

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import bookmark.BookmarkNode
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.R

class BookmarkImporter(private val context: Context) {

    /**
     * When checkDepthLimit rejects the level, no folder is created and the parent id is returned,
     * so deeper contents are flattened into the parent.
     */
    private fun resolveFolderId(manager: BookmarkManager, title: String, level: Int, parentFolderId: Long): Long {
        return if (BookmarkManager.checkDepthLimit(level)) {
            manager.addFolder(title, parentFolderId)
        } else {
            parentFolderId
        }
    }

    private fun insertNodes(node: BookmarkNode, parentId: Long, manager: BookmarkManager, icon: Bitmap) {
        for (i in 0 until node.childCount) {
            val child = node.getChild(i)
            if (child is BookmarkNode.BookmarkFolder) {
                val folderId = resolveFolderId(manager, child.title, child.level, parentId)
                // An empty folder is still created but needs no recursion.
                if (child.childCount > 0) {
                    insertNodes(child, folderId, manager, icon)
                }
            } else if (child is BookmarkNode.BookmarkEntry) {
                // An entry without a URL is stored with an empty string.
                manager.addBookmark(child.title, child.url ?: "", icon, parentId)
            }
        }
    }

    fun importFile(bookmarkFile: String?): Boolean {
        if (bookmarkFile == null) {
            return false
        }
        try {
            val parser = BookmarkParser(context)
            val defaultFavicon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_speeddial)
            val bookmarkNode = parser.parseFile(bookmarkFile)
            val manager = BookmarkManager.getInstance(context)
            // Only the children of the parser's synthetic Root are inserted, with 0L as the parent
            // id of top-level items.
            insertNodes(bookmarkNode, 0L, manager, defaultFavicon)
            return true
        } catch (ignore: Exception) {
            return false
        }

    }
}
