/*
 * A recognition response: an index count and its list of results.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata

internal data class RecognizeApiResponse (
  val resultIndexNum: Int,
  val results: List<RecognizeApiResult>
)
