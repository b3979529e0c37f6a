/*
 * Reports one Adjust event, built from eventToken, each time send is called.
 */
package app.tracking

class GalleryEvent : TrackableEvent {
    override fun eventToken(): String = "ydbgjd"

    fun send() {
        TrackableEvent.TrackableEventSender.send(this)
    }
}
