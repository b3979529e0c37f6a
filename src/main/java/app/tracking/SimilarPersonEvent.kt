/*
 * Reports one Adjust event, built from eventToken, each time send is called.
 */
package app.tracking

class SimilarPersonEvent : TrackableEvent {
    override fun eventToken(): String = "l6w6fp"

    fun send() {
        TrackableEvent.TrackableEventSender.send(this)
    }
}
