/*
 * A single shared BookmarkManager checks bookmark and folder limits, then hands writes, counts and
 * moves to the writer, counter and updater helpers built from the same context. Lookups run on the
 * io scheduler and deliver results to callbacks on the Android main thread, and each returns a
 * Disposable for cancelling. Failures reach the callback as defaults (false, 0, null or an empty
 * list) rather than as errors. Folder lists are put into depth-first tree order before delivery.
 */
package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.graphics.Bitmap
import app.bookmark.BookmarkCounter
import app.bookmark.BookmarkUpdater
import app.bookmark.BookmarkWriter
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkError
import jp.co.weltalin.android.ybrowser.bookmark.SortOrderType
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository
import jp.co.weltalin.android.ybrowser.bookmark.database.SelectType
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.util.CrashReporter
import jp.co.weltalin.android.ybrowser.util.UrlUtils
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import java.util.SortedMap
import java.util.concurrent.atomic.AtomicBoolean

class BookmarkManager private constructor(val context: Context) {
    /**
     * Set when an existence lookup subscribes and cleared when it finishes; while set,
     * existsBookmarkAsync returns an already disposed Disposable and that call's callback never
     * runs.
     */
    private val existsRunning = AtomicBoolean(false)
    private val database = BookmarkRepository(context)
    private val bookmarkCreator = BookmarkWriter(context)
    private val bookmarkQuery = BookmarkCounter(context)
    private val bookmarkMover = BookmarkUpdater(context)

    private fun folderHasItems(folderId: Long): Boolean {
        return bookmarkQuery.countItemById(folderId) > 0
    }

    // Orders the items so that every folder is directly followed by its descendants.
    private fun sortFolderTree(listData: List<BookmarkItem>): List<BookmarkItem> {
        val grouped = listData.groupBy { it.parentFolder }
        // The sorted map only serves lookups by parent id; output order comes from the order of
        // listData, since groupBy and subtract both keep first-appearance order.
        val sorted = grouped.toSortedMap()

        // Parents that are not items of the list themselves are the tree roots.
        val keys = listData.map { it.parentFolder }.subtract(listData.map { it.id }.toSet())

        val result = mutableListOf<BookmarkItem>()
        for (key in keys) {
            result += sorted[key] ?: emptyList()
        }

        // Example: A(id 1, parent 0), B(id 2, parent 1), C(id 3, parent 0) gives roots {0}, so
        // result is [A, C], which expands to A, B, C.
        return result.flatMap { collectDescendants(sorted, it) }
    }

    private fun collectDescendants(
        grouped: SortedMap<Long, List<BookmarkItem>>,
        parent: BookmarkItem
    ): List<BookmarkItem> {
        // An item with no children yields just itself, which ends the recursion.
        val children = grouped[parent.id] ?: emptyList()
        return listOf(parent) + children.flatMap { collectDescendants(grouped, it) }
    }

    fun moveBookmark(bookmarkId: BookmarkItem, targetParentId: Long): Boolean = moveBookmarks(longArrayOf(bookmarkId.id), targetParentId)

    fun moveBookmarks(bookmarkIds: LongArray, targetParentId: Long): Boolean {
        // This is the room left once the moved ids are counted: moving 10 into a folder with 2990
        // children gives 2990, and 2990 >= 2990 refuses the move.
        val arraySize = MAX_BOOKMARKS - bookmarkIds.size
        val parentFolder = targetParentId
        // An unset target id skips the existence check; any other target must have a countItemById
        // above zero.
        if (!BookmarkItem.isUnsetId(parentFolder) && !folderHasItems(parentFolder)) return false

        val count = bookmarkQuery.countChildren(parentFolder)
        if (count >= arraySize) return false

        return bookmarkMover.moveToFolder(bookmarkIds, parentFolder)
    }

    fun existsInFolder(parentId: Long, url: String?): Boolean {
        return bookmarkQuery.countItemByUrlInFolder(parentId, url) > 0
    }

    fun existsByUrl(url: String?): Boolean {
        return bookmarkQuery.countItemByUrl(url) > 0
    }

    /**
     * An error reports false to the callback and is logged.
     */
    fun existsBookmarkAsync(url: String?, callback: (Boolean) -> Unit): Disposable =
        if (existsRunning.get()) Disposables.disposed() else
            Single.fromCallable { existsByUrl(url) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { existsRunning.set(true) }
                .doFinally { existsRunning.set(false) }
                .subscribe({ callback(it) }, { error -> callback(false); ErrorLogger.d(error) })

    fun getBookmarkCountAsync(callback: (Int) -> Unit): Disposable =
        Single.fromCallable { bookmarkQuery.countAll() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(it) }, { error -> callback(0); ErrorLogger.d(error) })

    /**
     * Maybe completes empty when no favicon is found, so the callback gets null both on empty and
     * on error.
     */
    fun getFaviconAsync(id: Long, callback: (Bitmap?) -> Unit): Disposable =
        Maybe.fromCallable { database.getFavicon(id) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bitmap -> callback(bitmap) }, { error -> callback(null); ErrorLogger.d(error) }, { callback(null) })

    /**
     * A null query result is treated as an empty list; errors also give an empty list but are not
     * logged.
     */
    fun loadAllFoldersAsync(callback: (List<BookmarkItem>) -> Unit): Disposable =
        Single.fromCallable {
            database.getAllFolders()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    callback(sortFolderTree(result ?: emptyList()))
                },
                { callback(emptyList()) }
            )

    fun loadBookmarksAsync(selectType: SelectType, sortOrderType: SortOrderType, callback: (List<BookmarkItem>) -> Unit): Disposable =
        Single.fromCallable { database.queryItems(selectType, sortOrderType) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(it) }, { callback(emptyList()) })

    /**
     * Synchronized on the instance so two reorders cannot interleave their priority writes. A dst
     * id of 0 is reported and puts target at priority 1; otherwise target goes one above dst's
     * stored priority. The folder is read back after that write, so updatePriorities sees the new
     * value.
     */
    @Synchronized
    fun reorderBookmark(target: BookmarkItem, dst: BookmarkItem) {
        if (dst.id == 0L) {
            CrashReporter.recordException(null, Exception("dst.id == 0"))
            bookmarkMover.updatePriority(target, 1)
        } else {
            val pri = database.getPriority(dst.id)
            bookmarkMover.updatePriority(target, pri + 1)
        }

        val items = database.getItemsInFolder(target.parentFolder, target.folderLevel)
        bookmarkMover.updatePriorities(items)
    }

    /**
     * Null or blank URLs are rejected first, and a URL already saved in any folder cannot be added
     * again.
     */
    fun canAddUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return UrlUtils.isAllowedScheme(url) && !existsByUrl(url)
    }

    /**
     * Instead of a new id, a BookmarkError code converted to Long is returned when the folder
     * already has MAX_BOOKMARKS children or when countItemById finds nothing for folderId. The
     * limit check runs first.
     */
    fun addBookmark(
        title: String,
        url: String,
        favicon: Bitmap?,
        folderId: Long
    ): Long {
        if (bookmarkQuery.countChildren(folderId) >= MAX_BOOKMARKS) return BookmarkError.OVER_MAX_BOOKMARKS.code.toLong()
        if (bookmarkQuery.countItemById(folderId) == 0) return BookmarkError.UNEXPECTED.code.toLong()

        return bookmarkCreator.insertBookmark(title, url, favicon, folderId)
    }

    /**
     * Unlike addBookmark, this checks the total folder count across all folders, not whether
     * folderId exists.
     */
    fun addFolder(title: String, folderId: Long): Long {
        if (bookmarkQuery.countChildren(folderId) >= MAX_BOOKMARKS) return BookmarkError.OVER_MAX_BOOKMARKS.code.toLong()
        if (bookmarkQuery.countFolders() >= MAX_FOLDERS) return BookmarkError.OVER_MAX_FOLDERS.code.toLong()

        return bookmarkCreator.insertFolder(title, folderId)
    }

    companion object {
        private var instance: BookmarkManager? = null
        const val MAX_BOOKMARKS = 3000
        const val MAX_FOLDERS  = 300
        const val MAX_DEPTH  = 3

        @JvmStatic
        fun checkDepthLimit(level: Int): Boolean = level < MAX_DEPTH

        /**
         * Synchronized lazy creation: the first caller's context is kept, and contexts passed
         * later are ignored.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): BookmarkManager {
            if (instance == null) {
                instance = BookmarkManager(context)
            }
            return instance as BookmarkManager
        }
    }
}
