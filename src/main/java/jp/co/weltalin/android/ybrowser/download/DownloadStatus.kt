/*
 * Maps stored integer ids 0–6 to download states; findById returns DOWNLOAD_NONE for any other id,
 * such as 7 or -1.
 */
package jp.co.weltalin.android.ybrowser.download

enum class DownloadStatus(val id: Int) {
    DOWNLOAD_NONE(0), DOWNLOAD_WAITING(1), DOWNLOAD_IN_PROGRESS(2), DOWNLOAD_COMPLETE(3), DOWNLOAD_FAILED(4),
    DOWNLOAD_CANCEL(5),DOWNLOAD_PAUSE(6);

    companion object {
        @JvmStatic
        fun findById(id: Int): DownloadStatus {
            return values().firstOrNull { it.id == id } ?: DOWNLOAD_NONE
        }
    }
}
