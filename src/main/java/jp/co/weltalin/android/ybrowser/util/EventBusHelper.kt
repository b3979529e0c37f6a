/*
 * Wraps the default EventBus so that registering or unregistering the same subscriber twice does
 * no harm: each call checks the current registration first, which avoids EventBus's error on a
 * second register.
 */
package jp.co.weltalin.android.ybrowser.util

import org.greenrobot.eventbus.EventBus

object EventBusHelper {
    @JvmStatic
    fun register(subscriber: Any) {
        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber)
        }
    }
}
