/*
 * Waits 500 ms, then runs printPdfCoroutine on the main thread, because it touches views.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun ReadLaterFragment.printPdfDelayCoroutine() {
    delay(500L)
    withContext(Dispatchers.Main) { printPdfCoroutine() }
}
