/*
 * Waits 500 ms, then runs screenshotCoroutine on the main thread, so the WebView is captured after
 * that pause.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun ReadLaterFragment.screenshotDelayCoroutine(callback: ScreenshotCallbackImpl) {
    delay(500L)
    withContext(Dispatchers.Main) { screenshotCoroutine(callback) }
}
