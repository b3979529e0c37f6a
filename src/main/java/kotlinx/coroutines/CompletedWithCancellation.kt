/*
 * Pairs a resumed result with the callback to run on cancellation.
 */
package kotlinx.coroutines

@PublishedApi
internal data class CompletedWithCancellation(
    @JvmField val result: Any?,
    @JvmField val onCancellation: (cause: Throwable) -> Unit
)
