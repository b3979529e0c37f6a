/*
 * Tracks entry into the camera feature through Adjust. dispatch always sends this entry event and
 * a CameraSessionEvent, in that order, then one event matching the CameraMode.
 */
package app.tracking

import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode

class CameraEntryEvent : TrackableEvent {
    override fun eventToken(): String = "b3o6l0"

    fun send() {
        TrackableEvent.TrackableEventSender.send(this)
    }

    companion object CameraModeDispatcher {
        fun dispatch(mode: CameraMode) {
            CameraEntryEvent().send()
            CameraSessionEvent().send()

            // Any mode without a branch, for example a new CameraMode value, sends only the two
            // events above.
            when (mode) {
                CameraMode.SPOT -> SpotEvent().send()
                CameraMode.SIMILAR_PERSON -> SimilarPersonEvent().send()
                CameraMode.FASHION -> FashionEvent().send()
                CameraMode.WASHING_MARK -> WashingMarkEvent().send()
                CameraMode.OCR -> OcrEvent().send()
                else -> {}
            }
        }
    }
}
