/*
 * Keeps one scroll position entry per bookmark folder level, loaded from JSON in
 * InternalPreferences and written back by persist. recordScrollPosition captures the first visible
 * position and the first child's top offset, then replaces the entry for that level.
 * restoreScrollPosition finds the entry by folder id and scrolls a linear or staggered layout
 * manager to it. save clears the stored JSON when the supplier returns false but leaves the
 * in-memory cache intact, so a later persist writes it again.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import jp.co.weltalin.android.ybrowser.bookmark.model.LastPageScrollData
import jp.co.weltalin.android.ybrowser.bookmark.utils.RecyclerViewUtils
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

internal class LastPageScrollCache(
    private val settingsManager: InternalPreferences,
    private val bookmarkPositionStoreStateSupplier: () -> Boolean
) {
    /**
     * Declared before the init block so it is already loaded when init reads it.
     */
    private val cache = loadFromSettings()

    init {
        // Seeds levels 0, 1 and 2 when nothing is stored. updateCache only replaces existing
        // levels, so recording level 3 into a seeded cache changes nothing.
        if (cache.size == 0) {
            cache.add(LastPageScrollData(0))
            cache.add(LastPageScrollData(1))
            cache.add(LastPageScrollData(2))
        }
        // An oversized cache is only logged, never trimmed.
        if (cache.size > 3) {
            val logger = ErrorLogger()
            logger.logWarning("LastPageScrollCache: size > 3")
        }

    }

    private fun loadFromSettings(): MutableList<LastPageScrollData> {
        var data = mutableListOf<LastPageScrollData>()
        val jsonData = settingsManager.bookmarkLastPageScrollData
        if (!TextUtils.isEmpty(jsonData)) {
            val type = object : TypeToken<List<LastPageScrollData>>() {
            }.type
            // Stored JSON replaces the empty list; its entries become the cache.
            data = G_SON.fromJson(jsonData, type)
        }
        return data
    }

    /**
     * Returns the first entry with that id, so if two levels share a folder id, the lower index
     * wins.
     */
    private fun findByFolderId(folderId: Long): LastPageScrollData? {
        for (lastPageScrollData in cache) {
            if (lastPageScrollData.id == folderId) {
                return lastPageScrollData
            }
        }
        return null
    }

    /**
     * Replaces the whole entry for the first matching level; data for unknown levels is dropped.
     */
    private fun updateCache(data: LastPageScrollData) {
        for (i in cache.indices) {
            if (cache[i].folderLevel == data.folderLevel) {
                cache[i] = data
                break
            }
        }
    }

    fun save() {
        // The supplier is read at call time, not at construction.
        if (!bookmarkPositionStoreStateSupplier.invoke()) {
            settingsManager.clearBookmarkLastPageScrollData()
        }
    }

    fun restoreScrollPosition(recyclerView: RecyclerView, folderId: Long) {
        val lastPageScrollData = findByFolderId(folderId)
        if (lastPageScrollData == null) {
            return
        }
        val offset = lastPageScrollData.lastScrollOffset
        val position = lastPageScrollData.lastScrollPosition
        // Negative position means there is nothing to restore.
        if (position < 0) {
            return
        }
        val layoutManager = recyclerView.layoutManager
        // Other layout managers are ignored.
        when (layoutManager) {
            is LinearLayoutManager -> {
                layoutManager.scrollToPositionWithOffset(position, offset)
            }
            is StaggeredGridLayoutManager -> {
                layoutManager.scrollToPositionWithOffset(position, offset)
            }
            else -> return
        }
    }

    fun recordScrollPosition(recyclerView: RecyclerView, folderId: Long, folderLevel: Int) {
        val lm = recyclerView.layoutManager
        lm ?: return
        val firstChild = recyclerView.getChildAt(0)
        val firstPosition = RecyclerViewUtils.findFirstVisiblePosition(lm)
        // The offset is the first child's top, or 0 with no children. For example, position 12
        // with top -40 later restores item 12 with 40 px hidden above the top edge.
        val offset = firstChild?.top ?: 0
        val data = LastPageScrollData(folderLevel, folderId, firstPosition, offset)
        updateCache(data)
    }

    fun persist() {
        // Writes every entry, including seeded ones that were never recorded.
        settingsManager.bookmarkLastPageScrollData = G_SON.toJson(cache)
    }

    companion object {
        private val G_SON = Gson()
    }
}
