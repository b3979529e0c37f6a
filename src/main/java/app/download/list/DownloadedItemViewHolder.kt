/*
 * Row for a finished download. On top of the filename, icon and tap handling from the parent, it
 * shows the source host and the total size. For JPEG or PNG files it also shows a similar-search
 * link, which opens camera search on the stored file.
 */
package app.download.list

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.download.DownloadsHelper
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserDownloadActivity
import jp.co.weltalin.android.ybrowser.download.DownloadInfo
import jp.co.weltalin.android.ybrowser.download.DownloadStateListener
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.util.DownloadFileStore
import jp.co.weltalin.android.ybrowser.util.FileUtils

class DownloadedItemViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup
) :  FileItemViewHolder(inflater, parent, R.layout.item_download_list_downloaded) {

    private val domainView: TextView = viewRoot.findViewById(R.id.text_download_domain)
    private val bytesView: TextView = viewRoot.findViewById(R.id.text_downloaded_bytes)
    private val similarSearchView: TextView =
            viewRoot.findViewById(R.id.text_similar_search)
    private val dividerView: View = viewRoot.findViewById(R.id.view_divider_vertical)

    /**
     * Matches these exact strings only, so a value in different case or with parameters counts as
     * non-image.
     */
    private fun isImageMimeType(mimetype: String?): Boolean = when (mimetype) {
        "image/jpeg", "image/jpg", "image/png" -> true
        else -> false
    }

    override fun bind(info: DownloadInfo?, listener: DownloadStateListener?) {
        super.bind(info, listener)
        val url = info?.url
        // A null or empty URL shows an empty host; a URL without a host gives null text.
        domainView.text = if (url.isNullOrEmpty()) "" else Uri.parse(url).host
        val filePath = DownloadFileStore(context).getFilePath(info?.fileName, false)

        val isImage = isImageMimeType(info?.mimeType)
        similarSearchView.visibility = if (isImage) View.VISIBLE else View.GONE
        dividerView.visibility = if (isImage) View.VISIBLE else View.GONE
        // The click handler is set only for images; for other rows the link is hidden with GONE
        // instead.
        if (isImage) {
            similarSearchView.setOnClickListener {
                val context = context
                CameraSearchActivity.startActivityByDownloadedImage(context, DownloadsHelper.resolveUri(context, filePath))
                (context as? YBrowserDownloadActivity)?.logScreenView()
            }
        }

        // With a null entry the size text is left as it was.
        info?.let { bytesView.text = FileUtils.formatFileSize(it.getTotalSizeBytes()) }
    }
}
