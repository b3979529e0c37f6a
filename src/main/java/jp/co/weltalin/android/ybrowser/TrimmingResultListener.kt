/*
 * Takes the result of screenshot trimming and hands the bitmap, path and activity snackbar to
 * ScreenshotTaker's share options.
 */
package jp.co.weltalin.android.ybrowser

import android.graphics.Bitmap
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotTaker

/** Passes the trimmed screenshot on to ScreenshotTaker. */
internal class TrimmingResultListener(
    private val activity: YBrowserBrowserMainActivity,
    private val path: String
) : (Bitmap?) -> Unit {

    override fun invoke(bitmap: Bitmap?) {
        // A null bitmap is dropped without any message.
        if (bitmap != null) {
            ScreenshotTaker.showShareOptions(
                activity, path, activity.activitySnackbar
, bitmap, true
            )
        }
    }
}
