/*
 * Keeps one current Material Snackbar anchored to snackContainer, replaces it on every show, and
 * records the show time that ScreenshotObserver reads through isRecentlyShown. Text variants build
 * a plain snackbar with an optional action. showScreenshot recreates an empty snackbar, hides its
 * text and inserts the snackbar_screenshot_share layout with an image preview and share and search
 * buttons. Each snackbar registers a dismissal callback that clears the field only if it is still
 * the current one, so dismissing a replaced snackbar never drops its successor.
 */
package jp.co.weltalin.android.ybrowser.screenshot_share

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.BitmapResizer
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

class ScreenshotSnackbar(private val snackContainer: View) {

    private val inflater = LayoutInflater.from(snackContainer.context)
    /**
     * Null when nothing is shown; hide, dismiss and each show path hand it to
     * SnackbarUtils.dismissSnackbar first.
     */
    private var snackbar: Snackbar? = null
    /**
     * Starts at 0, so isRecentlyShown is false until the first show.
     */
    private var lastShownTime: Long = 0
    private val buttonColor = ContextCompat.getColor(snackContainer.context, R.color.snackbar_button)

    companion object {
        private val SHOWING_SPAN_FOR_SAME_TYPE : Int = 2000 // ms
    }

    fun hide() {
        SnackbarUtils.dismissSnackbar(snackbar)
    }

    fun dismiss() {
        SnackbarUtils.dismissSnackbar(snackbar)
    }

    fun isRecentlyShown() : Boolean{
        // Example: shown at 10000 ms and checked at 11500 gives 1500 < 2000, so true; at 12000 the
        // difference equals the span and the result is false.
        return (System.currentTimeMillis() - lastShownTime) < SHOWING_SPAN_FOR_SAME_TYPE
    }

    private fun recreateSnackbar(){
        SnackbarUtils.dismissSnackbar(snackbar)
        // Length and duration 0 equal Snackbar.LENGTH_LONG.
        snackbar = Snackbar.make(snackContainer, "", 0)
        snackbar?.duration = 0
        snackbar?.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (snackbar == transientBottomBar) {
                    snackbar = null
                }
            }
        })
    }

    fun showMessage(resourceId: Int) {
        showMessageResource(resourceId)
    }

    fun showMessageResource(@StringRes messageResourceId: Int, label: Int = R.string.snackbar_reload, listener: View.OnClickListener? = null, length: Int = 0) {
        // With the defaults the listener is null, so the message shows without an action button
        // even though the reload label is passed.
        snackContainer.context?.getString(messageResourceId)?.let {
            showText(it, label, listener, length)
        }
    }

    fun showResourceWithCallback(@StringRes messageResId: Int, label: Int, callback: () -> Unit) {
        SnackbarUtils.dismissSnackbar(snackbar)
        snackbar = Snackbar.make(snackContainer, messageResId, 0)
        snackbar?.let { SnackbarUtils.showSnackbarWithCallback(it, callback) }
        snackbar?.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (snackbar == transientBottomBar) {
                    snackbar = null
                }
            }
        })
        // The action does nothing itself; Snackbar dismisses after an action click, so the button
        // only closes it.
        snackbar?.setAction(label) { ignoreClick(it) }
        snackbar?.setActionTextColor(buttonColor)
        snackbar?.show()
        lastShownTime = System.currentTimeMillis()
    }

    fun showText(message: String, label: Int = R.string.snackbar_reload, listener: View.OnClickListener? = null, length: Int = 0) {
        SnackbarUtils.dismissSnackbar(snackbar)
        snackbar = Snackbar.make(snackContainer, message, length)
        SnackbarUtils.hideSnackbarView(snackbar)
        snackbar?.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (snackbar == transientBottomBar) {
                    snackbar = null
                }
            }
        })

        if (listener != null) {
            snackbar?.setAction(label, listener)
            snackbar?.setActionTextColor(buttonColor)
            (snackbar?.view as? ViewGroup)?.setOnClickListener {
                onActionClick(listener, it)
            }
        }
        snackbar?.show()
        lastShownTime = System.currentTimeMillis()
    }

    private fun onActionClick(listener: View.OnClickListener, v: View) {
        listener.onClick(v)
        dismiss()
    }
    private fun ignoreClick(v: View) {
    }

    fun showScreenshot(image: Bitmap, fullWidth: Boolean = true, shareListener: View.OnClickListener, searchListener: View.OnClickListener) {
        recreateSnackbar()

        val snackbarView = snackbar?.view as? ViewGroup ?: return
        // INVISIBLE hides the default text view but keeps its space in the layout.
        snackbarView.findViewById<View>(R.id.snackbar_text).visibility = View.INVISIBLE
        inflater.inflate(R.layout.snackbar_screenshot_share, snackbarView, false).also {
            // Index 0 places the preview before the snackbar's own text and action children.
            snackbarView.addView(it, 0)
        }
        val imageView = snackbarView.findViewById<ImageView>(R.id.image_screenshot)
        // If scaleAndRotate returns null, the image view keeps whatever content the inflated
        // layout gives it.
        BitmapResizer.scaleAndRotate(image)?.also { resizedImage ->
            imageView.setImageBitmap(resizedImage)
        }
        imageView.layoutParams = imageView.layoutParams.also {
            it.width = if (fullWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            it.height = if (fullWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        }

        snackbarView.findViewById<View>(R.id.button_screenshot_share).setOnClickListener {
            onShareClick(shareListener, it)
        }
        snackbarView.findViewById<View>(R.id.button_screenshot_search).also {
            // Without fullWidth the search button is removed from the layout and the image wraps
            // its content.
            if (fullWidth) {
                it.setOnClickListener {
                    onSearchClick(searchListener, it)
                }
            } else {
                it.visibility = View.GONE
            }
        }

        snackbar?.duration = 0
        SnackbarUtils.hideSnackbarView(snackbar)
        snackbar?.show()

        // All show methods write this same timestamp, so a text message also starts the window
        // that blocks a screenshot preview.
        lastShownTime = System.currentTimeMillis()
    }

    private fun onShareClick(shareListener: View.OnClickListener, v: View) {
        shareListener.onClick(v)
        dismiss()
    }

    private fun onSearchClick(searchListener: View.OnClickListener, v: View) {
        searchListener.onClick(v)
        dismiss()
    }
}
