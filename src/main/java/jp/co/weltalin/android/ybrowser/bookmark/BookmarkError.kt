package jp.co.weltalin.android.ybrowser.bookmark

/**
 * Maps negative integer codes to bookmark errors. findByCode turns any unknown code, such as 5,
 * into UNEXPECTED, while containsCode(5) returns false.
 */
enum class BookmarkError(val code: Int) {

    UNEXPECTED(-1),
    OVER_MAX_BOOKMARKS(-2),
    OVER_MAX_FOLDERS(-3);

    companion object {
        @JvmStatic
        fun findByCode(code: Int): BookmarkError {
            return values().find { it.code == code } ?: UNEXPECTED
        }

        fun containsCode(code: Int): Boolean {
            return values().any { code == it.code }
        }
    }
}
