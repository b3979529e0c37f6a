/*
 * Reports one Adjust event, built from eventToken, each time send is called.
 */
package app.tracking

class ShutterEvent : TrackableEvent {
    override fun eventToken(): String = "2dye4w"

    fun send() {
        TrackableEvent.TrackableEventSender.send(this)
    }
}
