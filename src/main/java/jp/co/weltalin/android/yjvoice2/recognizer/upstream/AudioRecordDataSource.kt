/*
 * Supplies microphone audio as a DataSource. While open, the VoiceRecorder pushes each captured
 * chunk into a RingBuffer, and read drains that ring for the consumer. An error reported by the
 * recorder is stored and rethrown by the next read. The optional listener receives the same
 * callbacks after the ring is filled.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.upstream

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import jp.co.weltalin.android.yjvoice2.internal.recorder.AudioFocusController
import jp.co.weltalin.android.yjvoice2.internal.recorder.RingBuffer
import jp.co.weltalin.android.yjvoice2.internal.recorder.VoiceRecorder
import jp.co.weltalin.android.yjvoice2.internal.recorder.VoiceRecorderListener
import jp.co.weltalin.android.yjvoice2.internal.utils.AudioUtils

/**
 * [AudioRecord] を使って音声を逐次読み取るデータソースです。
 * 使用後は必ず [AudioRecordDataSource.close] で音声録音を終了し、リソースを解放するようにしてください。
 *
 * @param context
 * @param voiceRecorder 音声録音を開始停止するのに使用します。
 */
open class AudioRecordDataSource(
    private val context: Context,
    private val voiceRecorder: VoiceRecorder,
    private val buffer: RingBuffer = createBuffer(voiceRecorder.audioConfig),
    override var onOpened: () -> Unit = {},
    override var onClosed: () -> Unit = {}
) : DataSource {

    /**
     * 音声録音開始、録音終了、などの音声の状態が変化したときに呼び出されます。
     */
    var listener: VoiceRecorderListener? = null

    // Lets consumers interpret the raw bytes by the recorder's sample rate and bit depth.
    override val config: DataSource.Config =
        DataSource.Config(
            sampleRate = voiceRecorder.audioConfig.sampleRate,
            sampleBit = voiceRecorder.audioConfig.sampleBit
        )

    companion object {

        /**
         * 一定以上の音声をバッファーします。
         */

        private fun createBuffer(audioConfig: AudioConfig) = RingBuffer.allocateDirect(
            AudioUtils.timeToSize(
                audioConfig.sampleRate.value,
                audioConfig.sampleBit.value,
                20000
            )
        )

        /**
         * 音声入力の権限が許可されているかどうかを返します.
         */
        fun isRecordAudioPermissionGranted(context: Context): Boolean {
            return (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED)
        }
    }

    // Builds its own VoiceRecorder with an AudioFocusController on the given executor; a null
    // buffer gets a ring sized for 20000 ms of this config.
    constructor(
        context: Context,
        audioConfig: AudioConfig = AudioConfig(),
        executorService: ExecutorService = Executors.newSingleThreadExecutor(),
        buffer: RingBuffer? = null
    ) : this(
        context,
        VoiceRecorder(
            audioConfig = audioConfig,
            executor = executorService,
            audioFocusController = AudioFocusController(context),
        ),
        buffer = buffer ?: createBuffer(audioConfig)
    )

    /**
     * 音声データを読み取ります。
     *
     * **このメソッドはストリームの先頭から順に上書きするため、バッファーのサイズより大きいデータが読み取られた場合、古いデータは解析前に上書きされます**
     *
     */
    override fun read(dist: ByteBuffer, offset: Int, readLength: Int): Int {
        // throwable is never cleared here, so after one recorder error every later read throws it.
        throwable?.let { throw it }
        return buffer.reader.read(dist)
    }

    /**
     * たった今読み取ったバイトをアンドゥします。
     *
     * **ストリームの先頭からバッファーのサイズより大きいデータが読み取られた場合、古いデータはアンドゥできません**
     */
    override fun backward(count: Int) {
        // Moves the ring reader back by count bytes so they are returned again by the next read.
        buffer.reader.seek(-count)
    }

    /**
     * [AudioRecord] でマイクにアクセスし、録音を開始します。
     *
     * @see AudioRecord
     * @see VoiceRecorder
     */
    override fun open(): DataSource {
        voiceRecorder.start(object : VoiceRecorderListener {
            override fun onStarted() {
                listener.let { it?.onStarted() }
            }

            override fun onBufferReceived(buf: ByteBuffer, size: Int) {
                // The limit keeps bytes past size out of the ring, put consumes them, and rewind
                // resets the position so the listener gets the same chunk from its start.
                buf.limit(size)
                buffer.put(buf)
                buf.rewind()
                listener?.onBufferReceived(buf, size)
            }

            override fun onFinished() {
                listener.run { listener?.onFinished() }
            }

            override fun onError(error: Throwable) {
                // Stored before the listener is told, so a read that follows the notification
                // already throws.
                throwable = error
                listener.run { listener?.onError(error) }
            }
        })
        return super.open()
    }

    /**
     * 録音を終了し、マイクへのアクセスを終了します。
     */
    override fun close() {
        // Recording stops before super.close, so no chunk arrives after onClosed has run.
        voiceRecorder.stop()
        super.close()
    }

    @Volatile
    private var throwable: Throwable? = null

    override fun verifyState() {
        // Checked against RECORD_AUDIO; the exception carries no message.
        if (!isRecordAudioPermissionGranted(context)) {
            throw IllegalStateException()
        }
    }
}
