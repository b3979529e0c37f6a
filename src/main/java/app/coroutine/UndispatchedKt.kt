/*
 * Runs suspend blocks at once on the calling thread instead of dispatching them, then reports the
 * outcome. startCoroutineUndispatched and its receiver variant install the completion's thread
 * context around the first run and resume the completion unless the block suspended. The
 * ScopeCoroutine variants instead return the result directly or COROUTINE_SUSPENDED, passing an
 * immediate result through makeCompletingOnce so that children are awaited and failures are
 * rethrown.
 */
package app.coroutine

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

@Suppress("UNCHECKED_CAST")
public fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {

    // probeCoroutineCreated lets the debug probes observe the new coroutine and returns the
    // continuation to resume.
    val actualCompletion = kotlin.coroutines.jvm.internal.probeCoroutineCreated(completion)

    val value: Any? = try {

        val context = completion.context

        // Thread context elements of the coroutine context apply during the synchronous part, and
        // the finally block restores the previous values even when the block throws.
        val oldValue = updateThreadContext(context, null)

        try {

            (this as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
        } finally {

            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {

        actualCompletion.resumeWith(Result.failure(e))

        return
    }

    // COROUTINE_SUSPENDED means the block will resume the completion itself later, so only a
    // direct return value is delivered here.
    if (value !== kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) {

        actualCompletion.resumeWith(Result.success(value as T))
    }
}

@Suppress("UNCHECKED_CAST")
public fun <R, T> (suspend R.() -> T).startCoroutineUndispatchedWithReceiver(
    receiver: R,
    completion: Continuation<T>
) {

    val actualCompletion = kotlin.coroutines.jvm.internal.probeCoroutineCreated(completion)

    val value: Any? = try {

        val context = completion.context

        val oldValue = updateThreadContext(context, null)

        try {

            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {

            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {

        actualCompletion.resumeWith(Result.failure(e))

        return
    }

    if (value !== kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) {

        actualCompletion.resumeWith(Result.success(value as T))
    }
}

@Suppress("UNCHECKED_CAST")
public fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(
    receiver: R,
    block: suspend R.() -> T
): Any? {

    // The scope coroutine itself is the continuation, so a later resumption completes the scope;
    // an exception thrown during the first run becomes a CompletedExceptionally state.
    val value = try {

        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {

        CompletedExceptionally(e)
    }

    if (value === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) {

        return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    } else {

        val result = makeCompletingOnce(value)

        return when (result) {

            // The block has finished but child coroutines are still active, so the caller suspends
            // until the scope completes.
            COMPLETING_WAITING_CHILDREN -> kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

            is CompletedExceptionally -> {

                throw result.cause
            }

            else -> unboxState(result)
        }
    }
}

@Suppress("UNCHECKED_CAST")
public fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoreTimeout(
    receiver: R,
    block: suspend R.() -> T
): Any? {

    val value = try {

        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {

        CompletedExceptionally(e)
    }

    if (value === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) {

        return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    } else {

        val result = makeCompletingOnce(value)

        return when (result) {

            COMPLETING_WAITING_CHILDREN -> kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

            is CompletedExceptionally -> {

                val cause = result.cause

                // A timeout raised by this very coroutine is set aside in favor of the block's own
                // outcome: its exception if it failed, otherwise its returned value.
                if (cause is TimeoutCancellationException && cause.coroutine === this) {

                    if (value is CompletedExceptionally) {

                        throw value.cause
                    } else {

                        value as T
                    }
                } else {

                    throw cause
                }
            }

            else -> unboxState(result)
        }
    }
}
