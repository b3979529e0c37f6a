/*
 * One recognition candidate: text, pronunciation, optional confidence and word tokens.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.result

data class NBestResult(
    val text: String,
    val pron: String,
    val confidence: Double? = null,
    val transcriptTokens: List<TranscriptToken>? = null
)
