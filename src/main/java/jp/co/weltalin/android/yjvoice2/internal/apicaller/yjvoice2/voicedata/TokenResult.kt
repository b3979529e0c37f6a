/*
 * A token list, with confidence and the two model weights left null unless supplied.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata

internal data class TokenResult (
  val confidence: Double? = null,
  val acousticModelWeight: Double? = null,
  val languageModelWeight: Double? = null,
  val tokens: List<TranscriptToken>
)
