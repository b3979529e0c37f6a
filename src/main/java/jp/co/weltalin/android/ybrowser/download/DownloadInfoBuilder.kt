/*
 * Collects values for a DownloadInfo through chained setters, each of which returns the same
 * builder. build() then passes those values by position to the constructor. Strings default to
 * empty, times to 0, the status to waiting, the manager id to -1 and the type to 1.
 */
package jp.co.weltalin.android.ybrowser.download

class DownloadInfoBuilder {
    private var id: Long = 0
    private var internal: Boolean = false
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var fileName: String? = ""
    private var url: String? = ""
    private var mimeType: String? = ""
    private var totalSize: String? = ""
    /**
     * This is a val with no setter, so every built DownloadInfo starts with "" here, which
     * getDownloadedBytes reads as 0.
     */
    private val downloadedSize: String = ""
    private var section: String? = ""
    /**
     * Only setSection changes this, always to 0, so the type records whether setSection was
     * called, even if it was called with null.
     */
    private var type: Int = 1
    private var status: DownloadStatus = DownloadStatus.DOWNLOAD_WAITING
    private var downloadManagerId: Long = -1L

    /**
     * Each call creates a new DownloadInfo from the current values, so one builder can produce
     * several records.
     */
    fun build(): DownloadInfo {
        // The argument order must match DownloadInfo's constructor: totalSize before
        // downloadedSize, and status before mimeType. Several arguments share a type, so a swap
        // would still compile.
        return DownloadInfo(
            id,
            internal,
            startTime,
            endTime,
            fileName,
            url,
            totalSize,
            downloadedSize,
            status,
            mimeType,
            type,
            section,
            downloadManagerId
        )
    }

    fun setStatus(downloadStatus: DownloadStatus): DownloadInfoBuilder {
        this.status = downloadStatus
        return this
    }

    fun setEndTime(endDownloadTime: Long): DownloadInfoBuilder {
        this.endTime = endDownloadTime
        return this
    }

    fun setFileName(fileName: String?): DownloadInfoBuilder {
        this.fileName = fileName
        return this
    }

    fun setId(id: Long): DownloadInfoBuilder {
        this.id = id
        return this
    }

    fun setInternal(isInternal: Boolean): DownloadInfoBuilder {
        this.internal = isInternal
        return this
    }

    fun setMimeType(mimeType: String?): DownloadInfoBuilder {
        this.mimeType = mimeType
        return this
    }

    /**
     * Setting a section also sets the type to 0, and no setter on this builder changes it back.
     */
    fun setSection(section: String?): DownloadInfoBuilder {
        this.section = section
        this.type = 0
        return this
    }

    fun setStartTime(startDownloadTime: Long): DownloadInfoBuilder {
        this.startTime = startDownloadTime
        return this
    }

    fun setTotalSize(totalSize: String?): DownloadInfoBuilder {
        this.totalSize = totalSize
        return this
    }

    fun setUrl(url: String?): DownloadInfoBuilder {
        this.url = url
        return this
    }

    fun setDownloadManagerId(downloadManagerId: Long): DownloadInfoBuilder {
        this.downloadManagerId = downloadManagerId
        return this
    }
}
