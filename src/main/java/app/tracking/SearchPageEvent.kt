/*
 * Reports one Adjust event, built from eventToken, each time send is called.
 */
package app.tracking

class SearchPageEvent : TrackableEvent {
    override fun eventToken(): String = "x4e78k"

    fun send() {
        TrackableEvent.TrackableEventSender.send(this)
    }
}
