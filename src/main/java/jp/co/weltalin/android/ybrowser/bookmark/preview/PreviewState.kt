/*
 * Loading, failure or success of a preview, where only success carries a PreviewResult.
 */
package jp.co.weltalin.android.ybrowser.bookmark.preview

sealed class PreviewState {
    /**
     * ローディング中
     */
    object Loading : PreviewState()

    /**
     * 失敗
     */
    object Failure : PreviewState()

    /**
     * 成功
     */
    data class Success(val data: PreviewResult): PreviewState()
}
