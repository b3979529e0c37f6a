/*
 * Reports one Adjust event, built from eventToken, each time send is called.
 */
package app.tracking

class WashingMarkEvent : TrackableEvent {
    override fun eventToken(): String = "ttb95b"

    fun send() {
        TrackableEvent.TrackableEventSender.send(this)
    }
}
