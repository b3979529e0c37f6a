/*
 * Records, per instance, whether start-point and end-point detection events have appeared in
 * recognition results, so each check returns true at most once. Each method scans the result's
 * events and stores the outcome. Once that outcome is true, later calls return false without
 * scanning.
 */
package jp.co.weltalin.android.yjvoice2.recognizer

import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata.RecognizeApiResult
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata.VoiceActivityEventType

internal class VoiceActivityMonitor() {

    private var startPointReported = false
    private var endPointReported = false

    fun hasEndPointDetection(result: RecognizeApiResult?): Boolean {
        if (endPointReported) {
            return false
        }
        // A null result or null event list counts as not found, so a later result can still report
        // it.
        endPointReported = result?.voiceActivityEvents?.any { event ->
            VoiceActivityEventType.END_POINT_DETECTION == event.event
        } ?: false
        return endPointReported
    }

    fun hasStartPointDetection(result: RecognizeApiResult?): Boolean {
        if (startPointReported) {
            return false
        }
        startPointReported = result?.voiceActivityEvents?.any { event ->
            VoiceActivityEventType.START_POINT_DETECTION == event.event
        } ?: false
        return startPointReported
    }
}
