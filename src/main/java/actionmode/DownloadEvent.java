/*
 * Carries the five arguments of a download start, fixed at construction, so the download can be
 * handed to ScrollListener.onRequestPermissionsResult once the permission answer arrives.
 */
package actionmode;

/**
 * A download that waits for a permission result before it starts.
 */
public class DownloadEvent {
    public final String url;
    public final String userAgent;
    public final String contentDisposition;
    public final String mimeType;
    /**
     * Kept as a long and passed on exactly as received.
     */
    public final long contentLength;

    public DownloadEvent(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.contentLength = contentLength;
    }
}
