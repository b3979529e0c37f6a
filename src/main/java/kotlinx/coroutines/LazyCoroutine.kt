/*
 * Deferred coroutine that starts inactive because the base receives false. Its block is turned
 * into a continuation up front but runs only when onStart fires, through a cancellable start.
 */
package kotlinx.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlinx.coroutines.intrinsics.startCoroutineCancellable

internal class LazyCoroutine<T>(
    parentContext: CoroutineContext,
    block: suspend CoroutineScope.() -> T
) : DeferredCoroutine<T>(parentContext, false) {
    /**
     * This coroutine serves as both the receiver and the completion, so the block's return value
     * completes it.
     */
    private val completion: Continuation<Unit> = block.createCoroutineUnintercepted(this, this)

    override fun onStart() {
        completion.startCoroutineCancellable(this)
    }
}
