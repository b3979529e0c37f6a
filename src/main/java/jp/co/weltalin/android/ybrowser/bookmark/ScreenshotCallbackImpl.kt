/*
 * Handles ScreenshotTaker results for ReadLaterFragment. On save it dismisses the progress dialog,
 * logs a share-show event and shows the bitmap in a layout anchored at snackbar_place; tapping it
 * opens ScreenshotShareActivity. On failure it dismisses the dialog and shows an error snackbar.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.graphics.Bitmap
import android.view.View
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotShareActivity
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotTaker
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

class ScreenshotCallbackImpl(private val fragment: ReadLaterFragment) : ScreenshotTaker.ScreenshotCallback {

    override fun onSaved(path: String, scShot: Bitmap) {
        // A detached fragment returns before dismissProgressDialog, so the dialog stays up in that
        // case.
        val activity = fragment.activity ?: return
        fragment.dismissProgressDialog()
        val eventLogger = UltEventLogger(activity)
        eventLogger.sendScreenshotShareShow()
        // On click it opens the share screen for path, slides it in from the bottom and logs the
        // click.
        val listener = View.OnClickListener {
            fragment.requireActivity().startActivity(ScreenshotShareActivity.createIntent(activity, path))
            fragment.requireActivity().overridePendingTransition(R.anim.enter_from_bottom, R.anim.stay)
            eventLogger.sendScreenshotShareClick()
        }
        val viewId = R.id.snackbar_place
        // findViewById gives null when the current layout has no snackbar_place view.
        val target = activity.findViewById<View>(viewId)

        SnackbarUtils.showScreenShotLayout(activity, scShot, listener, target)
    }

    override fun onFailure() {
        // Unlike onSaved, the dialog is dismissed before the activity check, so it closes even
        // when the fragment is detached.
        fragment.dismissProgressDialog()
        val activity = fragment.activity ?: return
        SnackbarUtils.showSnackbarInView(activity, R.string.error_save_image, R.id.snackbar_place)
    }
}
