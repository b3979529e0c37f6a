/*
 * One recognition result wrapping a transcript; realTimeFactor and voiceActivityEvents default to
 * null unless passed.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata

internal data class RecognizeApiResult (
  val index: Int,
  val isFinished: Boolean,
  val nBestSize: Int,
  val realTimeFactor: Double? = null,
  val transcript: Transcript,
  val voiceActivityEvents: List<VoiceActivityEvent>? = null
)
