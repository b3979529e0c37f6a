/*
 * Watches the shared external image collection and offers new screenshots in a ScreenshotSnackbar
 * with share and search actions. startObserving registers the observer only when the screenshot
 * share preference is on and storage permission is granted; stopObserving hides the snackbar and
 * unregisters. Each change notification queries the newest DATA path and skips paths
 * ScreenshotTaker.isBrowserScreenshotName accepts. It then keeps only files under a Screenshots
 * folder and checks the snackbar's two-second window before decoding with Glide. Clicks pass the
 * path to ScreenshotShareActivity or CameraSearchActivity and log through UltEventLogger.
 */
package jp.co.weltalin.android.ybrowser.screenshot_share

import android.app.Activity
import android.database.ContentObserver
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger
import jp.co.weltalin.android.ybrowser.MainLogger
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import java.io.File

class ScreenshotObserver(private val activity: Activity, private val snackBar: ScreenshotSnackbar, private val logger: MainLogger) {

    companion object {
        private val EXTERNAL_CONTENT_URI_MATCHER: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        /**
         * Absolute paths of the public Pictures/Screenshots and DCIM/Screenshots folders;
         * isScreenshotPath matches them by substring.
         */
        private val SCREENSHOTS_PICTURES_DIR_PATH : String = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots").absolutePath
        private val SCREENSHOTS_DCIM_DIR_PATH : String = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots").absolutePath
    }

    private val shareLogger = UltEventLogger(activity)

    private val contentResolver = activity.contentResolver
    private val contentObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // Item URIs such as .../external/images/media/42 contain the collection URI string, so
            // they pass; null URIs and other collections are ignored.
            if (uri == null || !isExternalImageUri(uri)) {
                return
            }

            try {
                // Sorting by DATE_ADDED descending makes moveToFirst pick the newest image when
                // the URI names the whole collection rather than one row.
                contentResolver?.query(
                    uri,
                    arrayOf(MediaStore.Images.Media.DATA),
                    null,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC"
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                        if (ScreenshotTaker.isBrowserScreenshotName(path)) {
                            return
                        }
                        if (isScreenshotPath(path)) {
                            loadAndShowScreenshot(path)
                        }
                    }
                }
            } catch (t: Throwable) {
                // Any failure, such as a missing DATA column or a denied query, is logged and that
                // notification is dropped.
                ErrorLogger.d(t)
            }
        }
    }

    private fun isScreenshotPath(path: String) : Boolean{
        // Substring match, so files in subfolders of either Screenshots directory also qualify.
        return path.isNotBlank() &&
                (path.contains(SCREENSHOTS_PICTURES_DIR_PATH) || path.contains(SCREENSHOTS_DCIM_DIR_PATH))
    }

    private fun isExternalImageUri(uri: Uri): Boolean {
        return uri.toString().contains(EXTERNAL_CONTENT_URI_MATCHER.toString())
    }

    private fun loadAndShowScreenshot(path: String) {
        // Repeated notifications within 2000 ms of any snackbar show are dropped, so one
        // screenshot yields one preview.
        if (snackBar.isRecentlyShown()) {
            return
        }

        // submit().get() blocks until the bitmap is decoded; a decode error becomes null and
        // returns without showing anything.
        val image = try {
            Glide.with(activity.applicationContext).asBitmap().load(path).submit().get()
        } catch (e: Throwable){
            null
        } ?: return

        snackBar.showScreenshot(image, true, { v -> onShareClicked(path, v) }, {v -> onSearchClicked(path, v) })
        shareLogger.sendScreenshotShareShow()
        shareLogger.sendScreenshotSearchShow()
        logger.sendScreenShotDeviceLog()
    }

    private fun onShareClicked(path: String, v: View) {
        activity.startActivity(ScreenshotShareActivity.createIntent(activity, path))
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.stay)
        shareLogger.sendScreenshotShareClick()
    }

    private fun onSearchClicked(path: String, v: View) {
        // Hosts that are not a FragmentActivity get no search and no click log.
        if (activity !is FragmentActivity) return
        CameraSearchActivity.startActivityBySearchImage(activity, Uri.parse(path))
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.stay)
        shareLogger.sendScreenshotSearchClick()
    }

    fun startObserving() {
        val prefs = AppPreferences(activity)
        if(!prefs.isScreenshotShareEnabled) return
        if(!PermissionUtils.hasStoragePermission(activity)) return

        // notifyForDescendants is true, which is what delivers the per-item URIs checked in
        // onChange.
        contentResolver?.registerContentObserver(EXTERNAL_CONTENT_URI_MATCHER, true, contentObserver)
    }

    fun stopObserving() {
        snackBar.hide()
        contentResolver?.unregisterContentObserver(contentObserver)
    }
}
