/*
 * Receives the path of a screenshot saved to the cache directory. It opens ScreenshotShareActivity
 * with that path and a true flag, then dismisses the fragment's progress dialog.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotShareActivity
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotTaker

class ShareImageCallbackImpl(private val activity: FragmentActivity,
                             private val fragment: ReadLaterFragment
) : ScreenshotTaker.OnSavedCacheDirListener {
    override fun onSuccess(cacheDirPath: String) {
        // This uses the fragment's startActivity, which needs the fragment to be attached; the
        // dialog closes only after the launch.
        fragment.startActivity(ScreenshotShareActivity.createIntent(activity, cacheDirPath, true))
        fragment.dismissProgressDialog()
    }
}
