/*
 * Calls the callback once per Event, skipping handled Events and null content.
 */
package lifecycle.event

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>) {
        event.getContentIfNotHandled()?.run {
            onEventUnhandledContent(this)
        }
    }
}
