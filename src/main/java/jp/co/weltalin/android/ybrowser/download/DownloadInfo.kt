/*
 * Holds one download's record: identity, start and end times, sizes stored as strings, status and
 * the DownloadManager job id. The cancel and mark methods change the status together with that job
 * id, and set the times when a transition needs them.
 */
package jp.co.weltalin.android.ybrowser.download

class DownloadInfo(
    var id: Long,
    val internal: Boolean,
    var startTime: Long,
    var endTime: Long,
    val fileName: String?,
    val url: String?,
    private var totalSizeString: String?,
    private var downloadedSizeString: String?,
    var status: DownloadStatus,
    val mimeType: String?,
    val type: Int,
    val section: String?,
    var downloadManagerId: Long
) {
    companion object {
        @JvmStatic
        fun newBuilder(): DownloadInfoBuilder {
            return DownloadInfoBuilder()
        }
    }

    /**
     * Parses the stored string, and null or empty counts as 0: "" gives 0 and "2048" gives 2048. A
     * non-numeric string makes toLong throw NumberFormatException.
     */
    fun getDownloadedBytes() = downloadedSizeString?.takeIf { it.isNotEmpty() }?.toLong() ?: 0L

    fun getTotalSizeBytes() = totalSizeString?.takeIf { it.isNotEmpty() }?.toLong() ?: 0L

    fun setDownloadedSize(downloadedSize: String?) {
        this.downloadedSizeString = downloadedSize
    }

    fun setTotalSize(totalSize: String?) {
        this.totalSizeString = totalSize
    }

    /**
     * -1 means no DownloadManager job is attached. Cancel, markFailed and markComplete all reset
     * the id to -1, and only markInProgress stores a real one.
     */
    fun cancel() {
        downloadManagerId = -1L
        status = DownloadStatus.DOWNLOAD_CANCEL
    }

    fun markFailed(endTime: Long) {
        downloadManagerId = -1L
        status = DownloadStatus.DOWNLOAD_FAILED
        this.endTime = endTime
    }

    /**
     * The start time comes from the wall clock here, while markFailed and markComplete take their
     * end time from the caller.
     */
    fun markInProgress(downloadManagerId: Long) {
        this.downloadManagerId = downloadManagerId
        status = DownloadStatus.DOWNLOAD_IN_PROGRESS
        this.startTime = System.currentTimeMillis()
    }

    /**
     * The size is stored back as its decimal string, so getTotalSizeBytes returns the same number:
     * 5120L becomes "5120" and reads back as 5120.
     */
    fun markComplete(endTime: Long, totalSize: Long) {
        downloadManagerId = -1L
        status = DownloadStatus.DOWNLOAD_COMPLETE
        this.endTime = endTime
        setTotalSize(totalSize.toString())
    }
}
