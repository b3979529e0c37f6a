/*
 * This is the contract between VoiceRecognizer and the recognition backend. start() creates a
 * per-session Executor for one audio format and frame size. The Executor is then fed chunks
 * through recognize() and finally terminated or closed.
 */
package jp.co.weltalin.android.yjvoice2.recognizer

import java.nio.ByteBuffer
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizerConfig
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

interface VoiceRecognizerService {
    var applicationData: ApplicationData
    val recognizerConfig: RecognizerConfig

    interface Executor {
        fun recognize(buff: ByteBuffer): RecognizeResult?
        fun terminate(): RecognizeResult
        fun close()
    }

    fun start(
        sampleRate: SampleRate,
        sampleBit: SampleBit,
        frameSize: Int
    ): Executor
}
