/*
 * Reports one Adjust event, built from eventToken, each time send is called.
 */
package app.tracking

class SpotEvent : TrackableEvent {
    override fun eventToken(): String = "4f8d1o"

    fun send() {
        TrackableEvent.TrackableEventSender.send(this)
    }
}
