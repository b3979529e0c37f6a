/*
 * yieldNow suspends the caller so that other work on its dispatcher can run, and resumes it later.
 */
package kotlinx.coroutines

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.yieldUndispatched

@Suppress("unused")
suspend fun yieldNow(): Unit = suspendCoroutineUninterceptedOrReturn sc@{ uCont ->
    val context = uCont.context
    // This throws if the coroutine's job is already cancelled or complete, before any yielding
    // happens.
    context.checkCompletion()
    // Without a dispatcher interceptor there is nothing to yield to, so the call returns Unit
    // without suspending.
    val cont = uCont.intercepted() as? DispatchedContinuation<Unit> ?: return@sc Unit
    if (cont.dispatcher.isDispatchNeeded(context)) {
        cont.dispatchYield(context, Unit)
    } else {
        // The yield context records whether the dispatcher ran the continuation in place
        val yieldContext = YieldContext()
        cont.dispatchYield(context + yieldContext, Unit)
        if (yieldContext.dispatcherWasUnconfined) {
            // yieldUndispatched queues the continuation on the current loop, and when it returns
            // false the call continues at once instead of suspending.
            return@sc if (cont.yieldUndispatched()) COROUTINE_SUSPENDED else Unit
        }
    }
    COROUTINE_SUSPENDED
}
