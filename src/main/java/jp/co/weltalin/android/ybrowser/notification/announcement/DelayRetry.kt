/*
 * Acts as an RxJava retryWhen handler that allows maxRetries minus one retries. Each retry is
 * delayed by the milliseconds onRetryCount returns for the 1-based attempt number. attemptCount
 * belongs to the instance and is never reset, so one instance serves one subscription chain.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

internal class DelayRetry(private val maxRetries: Int, private val onRetryCount: (Int) -> Long) : Function<Observable<out Throwable>, Observable<*>> {
    private var attemptCount: Int = 0

    override fun apply(attempts: Observable<out Throwable>): Observable<*> {
        return attempts.flatMap { makeObservable(it) }
    }

    private fun makeObservable(throwable: Throwable): Observable<Long> {
        // For example, with maxRetries 3, failures 1 and 2 start timers and failure 3 emits the
        // throwable.
        return if (++attemptCount < maxRetries) {
            Observable.timer(onRetryCount(attemptCount), TimeUnit.MILLISECONDS)
        } else Observable.error(throwable)
    }
}
