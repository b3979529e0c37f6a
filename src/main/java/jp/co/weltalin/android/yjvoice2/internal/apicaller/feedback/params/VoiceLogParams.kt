/*
 * Describes one feedback voice log upload: the audio bytes plus the codec, the optional sample
 * rate and the optional utterance id that label them.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback.params

import java.nio.ByteBuffer
import jp.co.weltalin.android.yjvoice2.recognizer.vo.Codec
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

internal data class VoiceLogParams(
    val buffer: ByteBuffer,
    val codec: Codec,
    val sampleRate: SampleRate?,
    val uttId: String?
) {
    /**
     * Built again on every access; a null uttId or sampleRate drops that parameter from the header
     * string.
     */
    val contentType: ContentType
        get() = ContentType(
            "feedback",
            codec.value,
            mapOf(
                "utt_id" to uttId,
                "r" to sampleRate?.value
            )
        )
}
