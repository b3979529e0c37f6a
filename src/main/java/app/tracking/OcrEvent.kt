/*
 * Reports one Adjust event, built from eventToken, each time send is called.
 */
package app.tracking

class OcrEvent : TrackableEvent {
    override fun eventToken(): String = "scy1vc"

    fun send() {
        TrackableEvent.TrackableEventSender.send(this)
    }
}
