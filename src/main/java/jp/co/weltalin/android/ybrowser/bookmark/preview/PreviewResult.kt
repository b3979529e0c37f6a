/*
 * Wraps a bookmark path and its preview items, counting items by their isNew flag, where checked
 * means isNew is true.
 */
package jp.co.weltalin.android.ybrowser.bookmark.preview

/**
 * @param path Bookmarkのパス
 * @param items はじめまして のデータが混在するリスト
 */
data class PreviewResult(
    val path: String,
    val items: List<PreviewItem> // はじめまして のデータが混在するリスト
) {
    /**
     * Flags true, false, false give 2 here and 1 for checkedCount.
     */
    val uncheckedCount: Int
        get() {
            return items.count { !it.isNew }
        }

    fun hasUnchecked(): Boolean {
        return items.any { !it.isNew }
    }

    fun hasChecked(): Boolean {
        return items.any { it.isNew }
    }

    val checkedCount: Int
        get() {
            return items.count { it.isNew }
        }
}
