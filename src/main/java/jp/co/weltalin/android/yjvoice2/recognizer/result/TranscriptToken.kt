/*
 * One word and its pronunciation, with optional start and end times.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.result

data class TranscriptToken(
    val word: String,
    val pron: String,
    val startTime: Double? = null,
    val endTime: Double? = null
)
