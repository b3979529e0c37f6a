/*
 * Gathers audio chunks in one fixed-size direct buffer and, on post, encodes the gathered bytes
 * and sends them with codec, sample rate and utterance id through a feedback API caller. The
 * secondary constructor builds the HTTP client from device headers and uses a FlacEncoder for
 * 16-bit samples. Callers append during an utterance, then call post; post flips the buffer for
 * reading and clears it afterwards so the same logger can gather the next batch.
 */
package jp.co.weltalin.android.yjvoice2.internal.feedback

import java.nio.ByteBuffer

import jp.co.weltalin.android.yjvoice2.internal.apicaller.DefaultHttpClient
import jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.DefaultFeedbackApiCaller
import jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.FeedbackApiCaller
import jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.params.VoiceLogParams
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.Yjvoice2Headers
import jp.co.weltalin.android.yjvoice2.internal.encoder.Encoder
import jp.co.weltalin.android.yjvoice2.internal.encoder.FlacEncoder
import jp.co.weltalin.android.yjvoice2.internal.utils.UserDevice
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

/**
 * The buffer never grows: appending more than size bytes in total before a post makes
 * ByteBuffer.put throw BufferOverflowException.
 */
internal class DefaultFeedbackLogger(
    private val apiCaller: FeedbackApiCaller,
    private val sampleRate: SampleRate,
    private val uttId: String,
    private val encoder: Encoder,
    size: Int,
    private val buffer: ByteBuffer = ByteBuffer.allocateDirect(size)
) : FeedbackLogger {

    constructor(
        url: String,
        sampleRate: SampleRate,
        uttId: String,
        size: Int,
        userDevice: UserDevice
    ) : this(
        DefaultFeedbackApiCaller(
            DefaultHttpClient(Yjvoice2Headers.headersOf(userDevice)), url
        ),
        sampleRate, uttId, FlacEncoder(sampleRate, SampleBit.SampleBit16), size
    )

    override fun append(src: ByteBuffer) {
        // Rewinding copies src from index 0 to its limit, whatever its position was, and leaves
        // src's position at its limit.
        src.rewind()
        buffer.put(src)
    }

    override fun post() {
        // Flip sets the limit to the number of appended bytes and the position to 0, so the
        // encoder sees exactly those bytes.
        buffer.flip()
        val params = VoiceLogParams(
            encoder.encode(buffer),
            encoder.getCodec(),
            sampleRate,
            uttId
        )
        apiCaller.postVoiceLog(params)
        // Reached only if encoding and posting return normally; old bytes are overwritten by later
        // appends, not zeroed.
        buffer.clear()
    }
}
