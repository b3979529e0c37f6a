/*
 * Job node that disposes its handle whenever invoked, whatever the cause.
 */
package kotlinx.coroutines

internal class DisposeOnCancelHandler(
    private val handle: DisposableHandle
) : JobNode() {
    override fun invoke(cause: Throwable?) = handle.dispose()
}
