/*
 * Reports one Adjust event, built from eventToken, each time send is called.
 */
package app.tracking

class FashionEvent : TrackableEvent {
    override fun eventToken(): String = "5lvtw0"

    fun send() {
        TrackableEvent.TrackableEventSender.send(this)
    }
}
