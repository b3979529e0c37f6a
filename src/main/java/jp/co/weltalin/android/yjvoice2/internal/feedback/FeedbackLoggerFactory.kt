/*
 * Builds a logger for one utterance; both implementations use size as the byte capacity of its
 * buffer.
 */
package jp.co.weltalin.android.yjvoice2.internal.feedback

import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

internal interface FeedbackLoggerFactory {
    fun create(sampleRate: SampleRate, uttId: String, size: Int): FeedbackLogger
}
