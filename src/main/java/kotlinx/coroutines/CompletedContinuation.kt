/*
 * Holds a continuation's result together with the handlers to run if it is cancelled afterwards. A
 * non-null cancelCause marks it cancelled. callOnCancel runs the cancel handler first and then
 * onCancellation, each through the owning continuation.
 */
package kotlinx.coroutines

@PublishedApi
internal data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {

    val isCancelled: Boolean get() = cancelCause != null

    fun callOnCancel(cancellable: CancellableContinuationImpl<*>, cause: Throwable) {
        cancelHandler?.let { cancellable.callCancelHandler(it, cause) }
        onCancellation?.let { cancellable.callOnCancellation(it, cause) }
    }
}
