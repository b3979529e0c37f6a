/*
 * Holds the transcript results; the filtered, detail and raw lists default to null, so null-check
 * them.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata

internal data class Transcript (
  val results: List<TranscriptResult>,
  val filteredResults: List<FilteredResult>? = null,
  val detailResults: List<TokenResult>? = null,
  val rawResults: List<TokenResult>? = null
)
