/*
 * Records a failure cause plus a handled flag that is updated atomically. markHandled returns true
 * for exactly one caller and false for any later call, or when the object was built as handled.
 */
package kotlinx.coroutines

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

@Suppress("LeakingThis")
@PublishedApi
internal open class CompletedExceptionally(
    @JvmField val cause: Throwable,
    handled: Boolean = false
) {
    @Volatile
    private var _handled = if (handled) 1 else 0


    val isHandled: Boolean get() = HANDLED_UPDATER[this] != 0


    fun markHandled() = HANDLED_UPDATER.compareAndSet(this, 0, 1)

    override fun toString(): String = "$classSimpleName[$cause]"

    companion object {
        /**
         * The updater locates the field by the name "_handled", so that field must keep this name
         * and stay a volatile Int.
         */
        private val HANDLED_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally::class.java, "_handled")
    }
}
