/*
 * Creates one network-posting DefaultFeedbackLogger per call, combining the stored url and user
 * device with the per-call sample rate, utterance id and buffer size.
 */
package jp.co.weltalin.android.yjvoice2.internal.feedback

import jp.co.weltalin.android.yjvoice2.internal.utils.UserDevice
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

/**
 * JvmOverloads gives Java an extra constructor taking only userDevice, which uses
 * FEEDBACK_SERVER_URL.
 */
internal class DefaultFeedbackLoggerFactory @JvmOverloads constructor(
    private val url: String = FEEDBACK_SERVER_URL,
    private val userDevice: UserDevice
) : FeedbackLoggerFactory {
    override fun create(sampleRate: SampleRate, uttId: String, size: Int): FeedbackLogger {
        return DefaultFeedbackLogger(url, sampleRate, uttId, size, userDevice)
    }

    companion object {
        const val FEEDBACK_SERVER_URL = "https://feedback-voice.example/SpeechService/v3/feedback"
    }
}
