/*
 * Base row for a downloaded file. bind shows the name, resolves the stored path and hands it to
 * loadThumbnail, and wires tap and long press to the listener. loadThumbnail first shows a
 * MIME-type icon. For image icons only, it then loads the file through Glide into a thumbnail.
 * Once the image is ready the thumbnail replaces the icon, and if loading fails the thumbnail
 * hides itself.
 */
package app.download.list

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.net.toUri
import app.download.DownloadsHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.download.DownloadInfo
import jp.co.weltalin.android.ybrowser.download.DownloadStateListener
import jp.co.weltalin.android.ybrowser.util.DownloadFileStore
import jp.co.weltalin.android.ybrowser.util.FileUtils
import jp.co.weltalin.android.ybrowser.util.ImageLoadListener
import java.io.File

abstract class FileItemViewHolder(
    val viewRoot: View
) : DownloadViewHolder(viewRoot) {
    val context: Context = viewRoot.context
    /**
     * Inflates the layout without attaching it to the parent, since RecyclerView attaches rows
     * itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup, layoutId: Int) : this(
            inflater.inflate(layoutId, parent, false))

    private val iconView: ImageView? = viewRoot.findViewById(R.id.image_download_icon)

    private val thumbnailView: ImageView? = viewRoot.findViewById(R.id.image_download_image_thumbnail)

    private val filenameView: TextView? = viewRoot.findViewById(R.id.text_download_filename)
    private val glide = Glide.with(context)

    private fun loadThumbnail(filePath: String) {
        val iconView = this.iconView ?: return
        val mimetype = FileUtils.getMimeType(filePath)
        val icon = DownloadFileStore.getMimeTypeIcon(mimetype)
        iconView.visibility = View.VISIBLE
        iconView.setImageResource(icon)
        val file = File(filePath)
        // From Android Q on, the content URI is looked up through DownloadsHelper; older versions
        // use a plain file URI.
        val uri: Uri =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    DownloadsHelper.findDownloadUri(context, file)
                } else {
                    file.toUri()
                }
        val thumbnailView = this.thumbnailView ?: return
        // Clearing cancels any Glide load left from an earlier bind of this recycled view, so a
        // stale image cannot land in a non-image row.
        if (!DownloadFileStore.isImageIcon(icon)) {
            glide.clear(thumbnailView)
            thumbnailView.visibility = View.GONE
            return
        }
        thumbnailView.visibility = View.VISIBLE

        glide.asBitmap()
                .load(uri)
                .listener(object : ImageLoadListener<Bitmap>() {
                    override fun handleLoadError(e: GlideException?) {
                        thumbnailView.visibility = View.GONE
                        iconView.visibility = View.VISIBLE
                    }

                    override fun handleResourceReady(bitmap: Bitmap) {
                        super.handleResourceReady(bitmap)
                        // INVISIBLE keeps the icon's layout space while the thumbnail covers it.
                        iconView.visibility = View.INVISIBLE
                    }
                })
                .into(thumbnailView)
    }

    override fun bind(info: DownloadInfo?, listener: DownloadStateListener?) {
        // Without both views the row binds nothing, click handlers included.
        if (iconView == null) return
        if (filenameView == null) return
        val filename = info?.fileName
        filenameView.text = filename
        val filePath = DownloadFileStore(context).getFilePath(filename, false)
        loadThumbnail(filePath)
        // Tap calls onSuccess and long press calls onFailure, both with the same entry; the
        // long-press handler returns true so no click follows it.
        itemView.setOnClickListener {
            listener?.onSuccess(info)
        }
        itemView.setOnLongClickListener {
            listener?.onFailure(info)
            true
        }
    }
}
