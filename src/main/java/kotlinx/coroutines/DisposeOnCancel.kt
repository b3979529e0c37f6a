/*
 * Cancel handler that disposes the given handle on any cause, null included.
 */
package kotlinx.coroutines

internal class DisposeOnCancel(private val handle: DisposableHandle) : CancelHandler() {
    override fun invoke(cause: Throwable?) { handle.dispose() }
    override fun toString(): String = "DisposeOnCancel[$handle]"
}
