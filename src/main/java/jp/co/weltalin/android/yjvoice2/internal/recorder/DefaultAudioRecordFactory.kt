/*
 * Singleton factory that passes the config's source, sample rate value, channel config, format and
 * buffer size straight to the AudioRecord constructor. No state check is made on the result here.
 */
package jp.co.weltalin.android.yjvoice2.internal.recorder

import android.media.AudioRecord

import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioConfig

internal object DefaultAudioRecordFactory : AudioRecordFactory {
    override fun create(audioConfig: AudioConfig): AudioRecord {
        return AudioRecord(
            audioConfig.audioSource,
            audioConfig.sampleRate.value,
            audioConfig.channelConfig,
            audioConfig.audioFormat,
            audioConfig.audioBufferSizeInByte
        )
    }
}
