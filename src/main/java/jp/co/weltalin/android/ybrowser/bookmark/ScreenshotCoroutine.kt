/*
 * Captures the fragment's WebView through ScreenshotTaker and reports to the given callback; a
 * detached fragment skips the capture.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotTaker

internal suspend fun ReadLaterFragment.screenshotCoroutine(callback: ScreenshotCallbackImpl) {
    val activity = activity ?: return
    val webView = binding.webView
    ScreenshotTaker.snap(activity, webView, callback, true)
}
