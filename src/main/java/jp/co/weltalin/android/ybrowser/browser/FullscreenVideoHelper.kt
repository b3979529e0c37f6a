/*
 * Shows web content's fullscreen custom view over the whole window and takes it down again.
 * enterFullscreen turns on immersive flags, puts the view inside a black FrameLayout added to the
 * decor view, and calls the lambda with false. exitFullscreen undoes this, calls the lambda with
 * true and tells the web client the view is hidden. A VideoView found in the view is watched so
 * that finished playback leaves fullscreen on its own. The stored callback and view mark
 * fullscreen state between the two calls.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.graphics.Color
import android.media.MediaPlayer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.VideoView
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class FullscreenVideoHelper(
    private val window: Window,
    private val webViewContainer: (Boolean) -> Unit
) {
    /**
     * Non-null while fullscreen; exitFullscreen uses it to decide whether there is anything to
     * undo.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback?= null
    private var customViewContainer: FrameLayout? = null
    private var customView: View? = null
    private var videoView: VideoView? = null

    private fun enableImmersiveMode() {
        val decor: View = window.decorView
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // ORs the flags into whatever is already set, so other system UI flags on the window are
        // kept.
        decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    private fun disableImmersiveMode() {
        val decor: View = window.decorView
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // ANDing with the inverse clears only the five flags set on entry and leaves any others as
        // they were.
        decor.systemUiVisibility = decor.systemUiVisibility and (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                ).inv()
    }

    /**
     * @return フルスクリーン中の場合 true
     */
    fun exitFullscreen(): Boolean {
        // exit fullscreen
        if (customViewCallback == null) {
            customViewCallback?.let {
                try {
                    it.onCustomViewHidden()
                } catch (e: Exception) {
                    ErrorLogger.logMessage("Error hiding custom view")
                }
            }
            customViewCallback = null
            return false
        }
        disableImmersiveMode()
        // フルスクリーンビューを削除
        customViewContainer?.let { fullView ->
            (fullView.parent as? ViewGroup)?.removeView(fullView)
            fullView.removeAllViews()
        }
        // Clearing customView lets a later enterFullscreen go ahead instead of being refused.
        customViewContainer = null
        customView = null
        webViewContainer(true)
        // Playback is stopped and the listeners removed, so a late completion cannot call
        // exitFullscreen after the view is gone.
        videoView?.stopPlayback()
        videoView?.setOnErrorListener(null)
        videoView?.setOnCompletionListener(null)
        videoView = null

        // Hide the custom view.
        try {
            customViewCallback?.onCustomViewHidden()
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }

        // Set fields to null so that we know we're no longer fullscreen.
        customViewCallback = null
        return true
    }

    fun enterFullscreen(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        // A second request while already fullscreen is refused by reporting its view hidden at
        // once, and the current view stays in place.
        if (customView != null) {
            // 既にフルスクリーン。
            callback?.onCustomViewHidden()
            return
        }
        enableImmersiveMode()
        customViewContainer = FrameLayout(window.context).also {
            it.setBackgroundColor(Color.BLACK)
        }
        // A VideoView is looked for either as the view itself or as the focused child of a
        // FrameLayout; other layouts get no video listeners.
        if (view is FrameLayout) {
            val inner: View? = view.focusedChild
            if (inner is VideoView) {
                videoView = inner
                inner.setOnErrorListener(VideoCompletionListener())
                inner.setOnCompletionListener(VideoCompletionListener())
            }
        } else if (view is VideoView) {
            videoView = view
            view.setOnErrorListener(VideoCompletionListener())
            view.setOnCompletionListener(VideoCompletionListener())
        }

        customViewCallback = callback
        customView = view
        val decor: FrameLayout? = window.decorView as? FrameLayout
        decor?.let { frame ->
            frame.addView(customViewContainer, fullscreenLayoutParams)
        }
        customViewContainer?.addView(view, fullscreenLayoutParams)
        decor?.requestLayout()
        webViewContainer(false)
    }

    /**
     * Completion leaves fullscreen. onError returns false, so MediaPlayer goes on to call the
     * completion listener after an error.
     */
    private inner class VideoCompletionListener : MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        override fun onCompletion(mp: MediaPlayer?) {
            exitFullscreen()
        }

        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean = false
    }

    companion object {
        /**
         * One shared parameter object fills the parent and centres the child; it is used for both
         * the container and the view.
         */
        private val fullscreenLayoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
            Gravity.CENTER,
        )
    }
}
