package events

/**
 * A page asked to download a file (WebView's DownloadListener), posted for the browser screen.
 */
class DownloadStartEvent(
    val tabId: Long,
    val url: String?,
    val userAgent: String?,
    val contentDisposition: String?,
    val mimeType: String?,
    val contentLength: Long,
)
