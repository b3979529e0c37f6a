/*
 * Bridges WebView's ValueCallback to a coroutine: it resumes the waiting continuation with the
 * saved archive path, or cancels it when the path is null or empty.
 */
package jp.co.weltalin.android.ybrowser

import android.webkit.ValueCallback
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class WebArchiveCallback(
    private val continuation: CancellableContinuation<String>
) : ValueCallback<String> {

    override fun onReceiveValue(value: String?) {
        onWebArchiveSaved(value)
    }

    fun onWebArchiveSaved(filePath: String?) {
        if (filePath.isNullOrEmpty()) {
            // Cancelling makes the suspended saveWebArchive call throw CancellationException in
            // the caller instead of returning a path.
            continuation.cancel(CancellationException("failed to save web archive"))
        } else {
            continuation.resume(filePath)
        }
    }
}
