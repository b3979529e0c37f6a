/*
 * Forwards each accepted item to a listener that can be swapped at any time; accept throws
 * NullPointerException while none is set or after setListener(null).
 */
package app.listener

import androidx.core.util.Consumer

open class ListenerConsumer<T> : Consumer<T> {
    private var listener: Consumer<T>? = null

    open fun setListener(listener: Consumer<T>?) {
        this.listener = listener
    }

    override fun accept(item: T) {
        (listener ?: throw NullPointerException("Listener is not set.")).accept(item)
    }
}
