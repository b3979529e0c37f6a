package jp.co.weltalin.android.ybrowser.screenshot_share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import java.io.File
import java.io.FileOutputStream
import kotlin.concurrent.thread

/**
 * Takes screenshots of a page (the visible area or the whole page), saves them as PNG files
 * (pictures folder, or the cache folder for sharing) and offers share / search on the snackbar.
 */
object ScreenshotTaker {

    /** File names of the screenshots the browser saves; the screenshot observer skips them. */
    private const val FILE_PREFIX = "ybrowser_screenshot_"
    private const val CACHE_DIR = "screenshot"

    interface OnSavedCacheDirListener {
        fun onSuccess(cacheDirPath: String)
    }

    interface ScreenshotCallback {
        fun onSaved(path: String, scShot: Bitmap)
        fun onFailure()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun isBrowserScreenshotName(path: String?): Boolean =
        path != null && File(path).name.startsWith(FILE_PREFIX)

    fun createProgressDialog(context: Context): AlertDialog =
        AlertDialog.Builder(context)
            .setView(ProgressBar(context))
            .setCancelable(false)
            .create()

    /** Draws the view (the whole page for a WebView when fullPage) on the main thread; null when it fails. */
    private fun capture(view: View, fullPage: Boolean): Bitmap? = try {
        val height = if (fullPage && view is WebView) {
            maxOf((view.contentHeight * view.resources.displayMetrics.density).toInt(), view.height)
        } else {
            view.height
        }
        if (view.width <= 0 || height <= 0) {
            null
        } else {
            Bitmap.createBitmap(view.width, height, Bitmap.Config.ARGB_8888).also { bitmap ->
                val canvas = Canvas(bitmap)
                if (fullPage) canvas.translate(-view.scrollX.toFloat(), 0f) else canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
                view.draw(canvas)
            }
        }
    } catch (t: Throwable) {
        ErrorLogger.d(t)
        null
    }

    /** Captures the visible area of the view once it is laid out; the callback runs on the main thread. */
    fun captureViewAsync(activity: FragmentActivity, view: View, callback: (Bitmap?) -> Unit) {
        view.post {
            callback.invoke(if (activity.isFinishing) null else capture(view, false))
        }
    }

    private fun writePng(bitmap: Bitmap, file: File): String? = try {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        file.absolutePath
    } catch (t: Throwable) {
        ErrorLogger.d(t)
        null
    }

    private fun newFileName() = FILE_PREFIX + System.currentTimeMillis() + ".png"

    /** Saves to the pictures folder; returns the file's path, or null when it could not be written. */
    fun saveBitmap(context: Context, bitmap: Bitmap): String? {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)
        return writePng(bitmap, File(dir, newFileName()))
    }

    private fun saveToCache(context: Context, bitmap: Bitmap): String? =
        writePng(bitmap, File(File(context.cacheDir, CACHE_DIR), newFileName()))

    /** Captures and saves in the background, then answers on the main thread. */
    private fun captureAndSave(activity: Activity, view: View, fullPage: Boolean, toCache: Boolean, done: (String?, Bitmap?) -> Unit) {
        view.post {
            val bitmap = capture(view, fullPage)
            if (bitmap == null) {
                done(null, null)
                return@post
            }
            thread {
                val path = if (toCache) saveToCache(activity, bitmap) else saveBitmap(activity, bitmap)
                mainHandler.post { done(path, bitmap) }
            }
        }
    }

    /** Saves the page and shows it on the snackbar with its share and search buttons. */
    fun takeScreenshot(activity: FragmentActivity, webView: WebView, snackbar: ScreenshotSnackbar, fullPage: Boolean) {
        captureAndSave(activity, webView, fullPage, false) { path, bitmap ->
            if (path == null || bitmap == null) showSaveFailed(snackbar) else showShareOptions(activity, path, snackbar, bitmap, true)
        }
    }

    fun snap(activity: FragmentActivity, webView: WebView, callback: ScreenshotCallback, fullPage: Boolean) {
        captureAndSave(activity, webView, fullPage, false) { path, bitmap ->
            if (path == null || bitmap == null) callback.onFailure() else callback.onSaved(path, bitmap)
        }
    }

    /** Saves the page to the cache folder (for sharing); nothing is called back when it fails. */
    fun saveCacheDir(activity: Activity, webView: WebView, fullPage: Boolean, listener: OnSavedCacheDirListener) {
        captureAndSave(activity, webView, fullPage, true) { path, _ ->
            if (path != null) listener.onSuccess(path)
        }
    }

    fun captureScreenshot(activity: Activity, webView: WebView, fullPage: Boolean, listener: OnSavedCacheDirListener) =
        saveCacheDir(activity, webView, fullPage, listener)

    fun showSaveFailed(snackbar: ScreenshotSnackbar) {
        snackbar.showMessage(R.string.error_save_image)
    }

    /** Share opens the share screen for the file; search starts the camera search with it. */
    fun showShareOptions(activity: FragmentActivity, path: String, snackbar: ScreenshotSnackbar, bitmap: Bitmap, fullWidth: Boolean) {
        snackbar.showScreenshot(bitmap, fullWidth, {
            activity.startActivity(ScreenshotShareActivity.createIntent(activity, path))
            activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.stay)
        }, {
            CameraSearchActivity.startActivityBySearchImage(activity, Uri.fromFile(File(path)))
            activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.stay)
        })
    }

    fun showTrimmedResult(activity: FragmentActivity, path: String, snackbar: ScreenshotSnackbar, bitmap: Bitmap, fullWidth: Boolean) =
        showShareOptions(activity, path, snackbar, bitmap, fullWidth)
}
