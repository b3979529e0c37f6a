/*
 * Outcome of a context-menu download for the selected item. failure() always sets the error to
 * UNKNOWN, while success() leaves the error null and may carry a file path.
 */
package jp.co.weltalin.android.ybrowser.download

class DownloadResult(
    val isSuccess: Boolean,
    val selectedId: Int,
    val filePath: String? = null,
    val error: ContextMenuDownloadError? = null,
) {
    companion object {
        fun success(selectedId: Int, filePath: String? = null) = DownloadResult(true, selectedId, filePath)
        fun failure(selectedId: Int) = DownloadResult(false, selectedId, error = ContextMenuDownloadError.UNKNOWN)
    }
}
