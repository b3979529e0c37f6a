/*
 * Awaits the CameraX process camera provider from a coroutine. It returns at once if the future
 * has already finished, and otherwise suspends on a listener. Failures are unwrapped from
 * ExecutionException. Cancellation is linked in both directions between the future and the
 * coroutine.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.content.Context

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.work.DirectExecutor

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun getCameraProvider(context: Context): ProcessCameraProvider {
    val future = ProcessCameraProvider.getInstance(context)
    // Fast path: skips suspending when the provider is already initialised.
    if (future.isDone) {
        try {
            return future.get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    }
    return suspendCancellableCoroutine { continuation ->
        future.addListener({
            try {
                continuation.resume(future.get())
            } catch (e: Throwable) {
                // future.get wraps failures in ExecutionException, so its cause is passed on
                // instead of the wrapper.
                val cause = e.cause ?: e
                if (e is CancellationException) {
                    continuation.cancel(cause)
                } else {
                    continuation.resumeWithException(cause)
                }
            }
        }, DirectExecutor.INSTANCE)
        // Cancelling the waiting coroutine also cancels the future, without interrupting work
        // already running.
        continuation.invokeOnCancellation {
            future.cancel(false)
        }
    }
}
