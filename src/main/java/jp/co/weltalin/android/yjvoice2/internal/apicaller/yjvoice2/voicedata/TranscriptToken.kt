/*
 * Holds one transcript word with its pronunciation and optional start and end times.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata

internal data class TranscriptToken(
    val word: String,
    val pron: String,
    val startTime: Double? = null,
    val endTime: Double? = null
)
