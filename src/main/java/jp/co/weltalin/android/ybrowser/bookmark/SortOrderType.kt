/*
 * Describes each bookmark sort option: its column and direction for SQL ORDER BY clauses, its menu
 * strings, a page parameter, and whether the list shows section headers. Callers pick a value with
 * findByName, then build a clause with createQuery or createRecursiveFolderQuery.
 * insertSectionHeaderToList adds special header items into the loaded results, and
 * removeSectionHeaderFromList strips them again.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import androidx.annotation.StringRes
import app.calendar.JapaneseDateFormatter
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.util.AppDateUtils

/**
 * query is a column name inserted into SQL text as-is. ultPageParam is the same for each ASC/DESC
 * pair.
 */
enum class SortOrderType(
    private val query: String,
    @StringRes val title: Int,
    @StringRes val subTitle: Int?,
    val ultPageParam: String,
    private val order: Order,
) {
    PRIORITY("priority", R.string.bookmark_order_custom, R.string.bookmark_order_custom_sub, "folder", Order.ASC),
    /**
     * Same ordering as PRIORITY but with a different title and no subtitle; canSort is false for
     * it.
     */
    PRIORITY_SPEED_DIAL("priority", R.string.bookmark_order_folder, null, "folder", Order.ASC),
    LAST_READ_DESC("last_read_date", R.string.bookmark_order_viewed_order, null, "read", Order.DESC),
    LAST_READ_ASC("last_read_date", R.string.bookmark_order_viewed_order, null, "read", Order.ASC),
    CREATED_DESC("create_date", R.string.bookmark_order_created, null, "created", Order.DESC),
    CREATED_ASC("create_date", R.string.bookmark_order_created, null, "created", Order.ASC),
    ALPHABETICAL_ASC("title", R.string.bookmark_order_alphabetical, null, "alphabetical", Order.ASC),
    ALPHABETICAL_DESC("title", R.string.bookmark_order_alphabetical, null, "alphabetical", Order.DESC);

    companion object {

        // 一致する名前がなければPRIORITY
        @JvmStatic
        fun findByName(name: String?): SortOrderType {
            // Matching is on the exact constant name, so null, unknown or lower-case names all
            // give PRIORITY.
            return values().find { it.name == name } ?: PRIORITY
        }
    }

    enum class Order {
        ASC, DESC
    }

    fun createQuery(): String {
        // Example: CREATED_DESC gives " ORDER BY Bookmark.create_date DESC"; the leading space
        // lets the clause be appended to a query.
        return " ORDER BY Bookmark.${query} ${order.name}"
    }

    /**
     * 再帰的にフォルダを取得するときのクエリ。これだけ別
     */
    fun createRecursiveFolderQuery(): String {
        // Uses the same column and direction, but qualified by bookmark_data instead of Bookmark.
        return " ORDER BY bookmark_data.${query} ${order.name}"
    }

    fun canSort(): Boolean {
        // Only PRIORITY allows manual reordering.
        return this == PRIORITY
    }

    fun hasSectionHeader(): Boolean {
        return this == CREATED_DESC || this == CREATED_ASC || this == LAST_READ_DESC || this == LAST_READ_ASC || this == ALPHABETICAL_ASC || this == ALPHABETICAL_DESC
    }

    fun insertSectionHeaderToList(bookmarkItems: List<BookmarkItem>): List<BookmarkItem> {
        if (bookmarkItems.isEmpty()) {
            return bookmarkItems
        }
        return when {
            this == PRIORITY || this == PRIORITY_SPEED_DIAL -> {
                return bookmarkItems
            }

            this == ALPHABETICAL_ASC || this == ALPHABETICAL_DESC -> {
                return arrayListOf<BookmarkItem>().apply {
                    // The alphabetical list gets a single untitled special item at its head.
                    this.add(BookmarkItem.Builder().setTitle("").setTypeSpecial().build())
                    this.addAll(bookmarkItems)
                }
            }

            else -> {
                val newBookmarkItems = arrayListOf<BookmarkItem>()
                val dateFormatter = JapaneseDateFormatter()
                // Seeded with the formatted text for time 0. The first non-folder item therefore
                // gets a header unless its date text matches this seed.
                var titleText = dateFormatter.formatDateFromMillis(0)
                bookmarkItems.forEach { bookmarkItem ->
                    val dateRawModel = getSortValue(bookmarkItem)
                    // When isSameYear holds, the month-and-day form is used; otherwise the full
                    // date form is used.
                    val dummyBookmarkItemTitle = if (AppDateUtils.isSameYear(dateRawModel)) {
                        dateFormatter.formatMonthDay(dateRawModel)
                    } else {
                        dateFormatter.formatDateFromMillis(dateRawModel)
                    }
                    // ブックマークの場合は日付ヘッダーを挟まない
                    if (dummyBookmarkItemTitle != titleText && !bookmarkItem.isFolderOrGroup()) {
                        titleText = dummyBookmarkItemTitle
                        newBookmarkItems.add(BookmarkItem.Builder().setTitle(titleText).setTypeSpecial().build())
                    }
                    newBookmarkItems.add(bookmarkItem)
                }
                return newBookmarkItems
            }
        }
    }

    fun removeSectionHeaderFromList(bookmarkItems: List<BookmarkItem>): List<BookmarkItem> {
        return arrayListOf<BookmarkItem>().apply {
            // Drops every special item, whatever its title, so the result holds only non-special
            // items.
            this.addAll(bookmarkItems.filter { it.isSpecial().not() })
        }
    }

    private fun getSortValue(data: BookmarkItem?): Long {
        return when (this) {
            // A null item, or any order not listed here, yields 0.
            CREATED_DESC, CREATED_ASC -> data?.dateCreated ?: 0
            LAST_READ_DESC, LAST_READ_ASC -> data?.dateModified ?: 0
            else -> 0
        }
    }

    fun isSortByDate(): Boolean {
        return this == CREATED_ASC || this == CREATED_DESC || this == LAST_READ_ASC || this == LAST_READ_DESC
    }
}
