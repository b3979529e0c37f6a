/*
 * Reports one Adjust event, built from eventToken, each time send is called.
 */
package app.tracking

class SettingsEvent : TrackableEvent {
    override fun eventToken(): String = "su1joq"

    fun send() {
        TrackableEvent.TrackableEventSender.send(this)
    }
}
