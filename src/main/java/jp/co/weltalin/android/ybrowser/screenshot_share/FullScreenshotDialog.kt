/*
 * Offers three capture choices in a dialog and logs each tap. The two screen options call
 * ScreenshotTaker.takeScreenshot directly and differ only in the boolean they pass. The trimming
 * option captures the WebView asynchronously, stages the bitmap in ScreenshotTrimmingActivity's
 * static field and then starts that activity through the launcher.
 */
package jp.co.weltalin.android.ybrowser.screenshot_share

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.ScreenshotDialogLogger

/**
 * launcher may be null; then the trimming choice still captures and stages a bitmap but opens no
 * screen.
 */
class FullScreenshotDialog(
    private val webView: WebView,
    private val activitySnackBar: ScreenshotSnackbar,
    private val launcher: ActivityResultLauncher<Intent>?
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val rootView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_fullscreenshot, null)
        val logger = ScreenshotDialogLogger(rootView.context)
        logger.sendViewLog()
        rootView.findViewById<View>(R.id.text_display_area).setOnClickListener {
            logger.logAreaCaptureClick()
            // text_display_area passes false and text_full_page passes true as the last argument.
            ScreenshotTaker.takeScreenshot(activity, webView, activitySnackBar, false)
            dismissAllowingStateLoss()
        }
        rootView.findViewById<View>(R.id.text_full_page).setOnClickListener {
            logger.logFullCaptureClick()
            ScreenshotTaker.takeScreenshot(activity, webView, activitySnackBar, true)
            dismissAllowingStateLoss()
        }
        rootView.findViewById<View>(R.id.text_trimming).setOnClickListener {
            logger.logTrimmingClick()
            ScreenshotTaker.captureViewAsync(requireActivity(), webView) { capturedBitmap ->
                if (capturedBitmap == null) {
                    // A failed capture shows the save-failed message and opens no trimming screen.
                    ScreenshotTaker.showSaveFailed(activitySnackBar)
                    return@captureViewAsync
                }
                // The intent carries no image, so the bitmap goes through a static field that
                // ScreenshotTrimmingActivity.onCreate reads. It must be staged before the launch.
                ScreenshotTrimmingActivity.stageBitmap(capturedBitmap)
                // This uses the activity captured when the dialog was built. The dialog dismisses
                // itself right after starting the capture, so it may be detached when this
                // callback runs, and requireActivity() would then throw.
                launcher?.launch(ScreenshotTrimmingActivity.createIntent(activity))
            }
            dismissAllowingStateLoss()
        }
        return AlertDialog.Builder(activity, R.style.SettingAlertDialogStyleN)
            .setView(rootView)
            .create()
    }
}
