/*
 * Starts coroutines through their dispatcher as cancellable continuations in three forms: an
 * existing Continuation<Unit>, a suspend lambda, and a suspend lambda with a receiver. If starting
 * throws, resumeWithFailure passes the exception to the given completion and then rethrows it to
 * the caller.
 */
package app.coroutine

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

private fun resumeWithFailure(
    completion: Continuation<*>, e: Throwable
) {

    completion.resumeWith(Result.failure(e))

    throw e
}

public fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: Continuation<*>) {

    try {

        // intercepted wraps the continuation with the context's dispatcher, so the body runs
        // wherever that dispatcher schedules it.
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {

        resumeWithFailure(fatalCompletion, e)
    }
}

public fun <T> (suspend () -> T).startCoroutineCancellable(
    completion: Continuation<T>
): Unit {

    try {

        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {

        resumeWithFailure(completion, e)
    }
}

public fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
): Unit {

    try {

        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit),
            onCancellation)
    } catch (e: Throwable) {

        resumeWithFailure(completion, e)
    }
}
