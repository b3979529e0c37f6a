/*
 * Shows a preview of the long-tapped image in the context menu and tells a callback whether a
 * usable image was displayed. reloadImage shows the progress bar and first requests the URL
 * plainly. If that fails, it retries on the main thread with a Referer header, and each path ends
 * in onImageLoaded or showNoImage. A transparent bitmap of 1x1 or smaller is treated as protected
 * and replaced by an alert message.
 */
package jp.co.weltalin.android.ybrowser.context_dialog.image

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.ImageLoadListener

class ContextMenuImageView(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val imageUrl: String?,
    private val refererUrl: String?,
    viewGroup: ViewGroup?
) {
    /**
     * A supplied ViewGroup is reused and nothing is inflated, so it must contain the image,
     * progress and alert child views.
     */
    private val rootView: ViewGroup =
        viewGroup ?: inflater.inflate(R.layout.context_menu_image, parent, false) as ViewGroup
    private val imageView: ImageView = rootView.findViewById(R.id.image_context_menu_image)
    private val progressBar: ProgressBar = rootView.findViewById(R.id.progress_context_menu_image)
    private val alertView: View = rootView.findViewById(R.id.alert_protected_image)
    private val glideRequests = Glide.with(rootView)

    // 1x1以下の透明なビットマップは保護された画像として扱う
    private val Bitmap.isPlaceHolder: Boolean
        get() = this.height <= 1 && this.width <= 1 && Color.alpha(this.getPixel(0, 0)) == 0

    /**
     * Fallback after the plain load fails: the work is posted to the main looper because Glide's
     * into() must run on the main thread, and refererUrl is sent as the Referer header. A null
     * imageUrl goes straight to the no-image state.
     */
    private fun loadImageWithListener(callback: (Boolean) -> Unit) {
        val listener = object : ImageLoadListener<Bitmap>() {
            override fun handleLoadError(e: GlideException?) {
                showNoImage(callback)
            }

            override fun handleResourceReady(resource: Bitmap) {
                onImageLoaded(resource, callback)
            }
        }
        Handler(Looper.getMainLooper()).post {
            if (imageUrl == null) {
                showNoImage(callback)
                return@post
            }
            glideRequests
                .asBitmap()
                .load(GlideUrl(imageUrl, Headers { buildRefererHeaders() }))
                .addListener(listener)
                .into(imageView)
        }
    }

    private fun setProgressVisible(isVisible: Boolean = true) {
        progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun buildRefererHeaders(): Map<String, String?> {
        return mapOf("Referer" to refererUrl)
    }

    /**
     * Entry point for callers: a failed plain request falls through to loadImageWithListener, so
     * the callback still receives a result.
     */
    fun reloadImage(callback: (Boolean) -> Unit) {
        setProgressVisible()
        val listener = object : ImageLoadListener<Bitmap>() {
            override fun handleLoadError(e: GlideException?) {
                loadImageWithListener(callback)
            }

            override fun handleResourceReady(resource: Bitmap) {
                onImageLoaded(resource, callback)
            }
        }
        glideRequests
            .asBitmap()
            .load(imageUrl)
            .addListener(listener)
            .into(imageView)
    }

    /**
     * Unlike the placeholder branch, this leaves imageView's visibility unchanged.
     */
    fun showNoImage(callback: (Boolean) -> Unit) {
        setProgressVisible(false)
        alertView.visibility = View.VISIBLE
        showErrorMessage(R.string.context_menu_image_no_image, callback)
    }

    fun onImageLoaded(result: Bitmap?, callback: (Boolean) -> Unit) {
        setProgressVisible(false)
        if (result == null) {
            alertView.visibility = View.VISIBLE
            showErrorMessage(R.string.context_menu_image_no_image, callback)
            return
        }
        // true is sent before the placeholder check, so for a protected image the callback
        // receives true and then false from showErrorMessage.
        callback(true)
        alertView.visibility = View.GONE
        // Example: a 1x1 bitmap whose pixel has alpha 0 counts as protected, while a 1x1 opaque
        // pixel or a 2x1 bitmap does not.
        if (result.isPlaceHolder) {
            imageView.visibility = View.GONE
            alertView.visibility = View.VISIBLE
            showErrorMessage(R.string.message_protected_image_file_alert, callback)
        } else {
            imageView.setImageBitmap(result)
        }
    }

    /**
     * Every error path ends here, so false is reported only after the message text has been set.
     */
    private fun showErrorMessage(messageId: Int, callback: (Boolean) -> Unit) {
        alertView.findViewById<TextView>(R.id.error_message).setText(messageId)
        callback(false)
    }

}
