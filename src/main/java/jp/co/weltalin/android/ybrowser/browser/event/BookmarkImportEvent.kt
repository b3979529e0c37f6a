/*
 * Reports whether a bookmark import finished with RESULT_OK or RESULT_CANCELED.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class BookmarkImportEvent(val result: Result) {
    enum class Result {
        RESULT_OK, RESULT_CANCELED
    }
}
