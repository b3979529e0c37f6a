/*
 * Hands out FileFeedbackLogger instances that all write into one directory; sample rate and
 * utterance id are ignored, so only size reaches the logger.
 */
package jp.co.weltalin.android.yjvoice2.internal.feedback

import java.io.File

import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

internal class FileFeedbackLoggerFactory(private val dst: File) : FeedbackLoggerFactory {
    override fun create(sampleRate: SampleRate, uttId: String, size: Int): FeedbackLogger =
        FileFeedbackLogger(dst, size)
}
