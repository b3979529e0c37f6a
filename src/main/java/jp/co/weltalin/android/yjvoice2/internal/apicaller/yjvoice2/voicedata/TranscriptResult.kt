/*
 * Holds one recognized transcript: its text, pronunciation and an optional confidence.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata

internal data class TranscriptResult(
    val text: String,
    val pron: String,
    val confidence: Double? = null
)
