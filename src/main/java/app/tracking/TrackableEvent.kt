/*
 * Identifies events by Adjust token; TrackableEventSender wraps each token in a new AdjustEvent
 * and passes it to Adjust.trackEvent.
 */
package app.tracking

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

interface TrackableEvent {
    fun eventToken(): String

    object TrackableEventSender {
        fun send(event: TrackableEvent) {

            Adjust.trackEvent(AdjustEvent(event.eventToken()))
        }
    }
}
