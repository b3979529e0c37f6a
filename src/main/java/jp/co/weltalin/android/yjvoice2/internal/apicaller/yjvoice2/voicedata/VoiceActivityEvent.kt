/*
 * Pairs a voice activity event type with the time it was reported.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata

internal data class VoiceActivityEvent(
    val time: Double,
    val event: VoiceActivityEventType
)
