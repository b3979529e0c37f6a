/*
 * Holds microphone input settings and derives byte sizes from them. readDataSizeInByte is one
 * read's worth of audio for pitchTime milliseconds at the given rate and bit depth.
 * audioBufferSizeInByte is twice the larger of that size and AudioRecord's minimum for the
 * configuration.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.upstream

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import jp.co.weltalin.android.yjvoice2.internal.recorder.AudioRecordException
import jp.co.weltalin.android.yjvoice2.internal.utils.AudioUtils
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate
import kotlin.math.max

/**
 * 音声の入力設定を保持するクラス
 *
 * @param sampleRate サンプリングレートを指定するフィールドです。
 * @param channelConfig チャンネル数を指定するフィールドです。
 * @param sampleBit bitサイズを指定するフィールドです.
 * @param audioSource オーディオソースのリソースを指定するフィールドです。
 * @param pitchTime マイク入力を読み取る間隔を[msec]単位で指定するフィールドです。
 * @param audioFocusMode オーディオフォーカスモードを指定するフィールドです。
 * @param audioBufferSizeInByte マイク入力を読み取るときに使用するバッファのサイズ
 * @param readDataSizeInByte 一回の読み取りで取り出すデータのサイズ
 */
data class AudioConfig(
    val sampleRate: SampleRate = SampleRate.SampleRate16000,
    val channelConfig: Int = AudioFormat.CHANNEL_IN_MONO,
    val sampleBit: SampleBit = SampleBit.SampleBit16,
    val pitchTime: Int = 100,
    val audioSource: Int = MediaRecorder.AudioSource.VOICE_RECOGNITION,
    var audioFocusMode: AudioFocusMode = AudioFocusMode.withPlay
) {
    /**
     * マイク入力を読み取るときに使用するバッファのサイズ
     *
     * マイク音声を読み取るためのバックグラウンドスレッドが取得する
     * マイク入力をバッファに格納するためのサイズです。
     * 基本的には、buffer size >= audio buffer とする必要があり、
     * pitch time が長いときには、適切な buffer sizeを設定しなければなりません。
     */
    val audioBufferSizeInByte: Int by lazy {
        // Lazy because audioFormat and readDataSizeInByte are declared below and would still be 0
        // during eager initialization; this also delays the AudioRecord query and its exception to
        // first access. Example: minimum 1280 and read size 3200 give 6400.
        getMinBufferSize(
            sampleRate.value,
            channelConfig,
            audioFormat
        ).run {
            max(readDataSizeInByte, this) * 2
        }
    }

    /**
     * Maps each SampleBit to its AudioRecord encoding.
     */
    val audioFormat = when (sampleBit) {
        SampleBit.SampleBit16 -> AudioFormat.ENCODING_PCM_16BIT
        SampleBit.SampleBit8 -> AudioFormat.ENCODING_PCM_8BIT
    }

    /**
     * 一回の読み取りで取り出すデータのサイズ
     */
    val readDataSizeInByte: Int =
        AudioUtils.timeToSize(sampleRate.value, sampleBit.value, pitchTime)

    companion object {
        private fun getMinBufferSize(sampleRateInHz: Int, channelConfig: Int, audioFormat: Int): Int =
            AudioRecord.getMinBufferSize(
                sampleRateInHz,
                channelConfig,
                audioFormat
            ).also {
                // AudioRecord.getMinBufferSize returns a negative error code for unsupported
                // settings; that code is passed on in the exception.
                if (it < 0) {
                    throw AudioRecordException(it)
                }
            } * 1
    }
}
