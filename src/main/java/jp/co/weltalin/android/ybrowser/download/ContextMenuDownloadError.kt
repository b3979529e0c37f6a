/*
 * Lists the ways a context-menu download can fail.
 */
package jp.co.weltalin.android.ybrowser.download

enum class ContextMenuDownloadError {
    /** SDカードの状態が異常 */
    SDCARD_UNAVAILABLE,
    /** ファイルの作成/書き込みエラー */
    CAN_NOT_WRITE,
    UNKNOWN
}
