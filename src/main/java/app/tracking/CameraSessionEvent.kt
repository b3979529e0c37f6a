/*
 * Reports one Adjust event, built from eventToken, each time send is called.
 */
package app.tracking

class CameraSessionEvent : TrackableEvent {
    override fun eventToken(): String = "lhhwbc"

    fun send() {
        TrackableEvent.TrackableEventSender.send(this)
    }
}
