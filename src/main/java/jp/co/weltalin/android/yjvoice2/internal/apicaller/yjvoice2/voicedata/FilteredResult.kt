/*
 * A single text string, used as one entry of a transcript's filtered results.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata

data class FilteredResult (
  val text: String
)
