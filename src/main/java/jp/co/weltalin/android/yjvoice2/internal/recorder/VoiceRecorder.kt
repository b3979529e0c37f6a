/*
 * Records audio on a background executor and streams each filled buffer to a listener. start() may
 * take audio focus, then submits one task that builds an AudioRecord from audioConfig and reads
 * fixed-size chunks until interrupted or stopped. stop() cancels that task and drops focus. The
 * future field, guarded by this instance's monitor, is what tells the worker it is still wanted.
 */
package jp.co.weltalin.android.yjvoice2.internal.recorder

import android.media.AudioRecord
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioConfig
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioFocusMode

class VoiceRecorder(
    val audioConfig: AudioConfig = AudioConfig(),
    private val audioRecordFactory: AudioRecordFactory = DefaultAudioRecordFactory,
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(),
    private val audioFocusController: AudioFocusController
    ) {

    /**
     * Non-null only while a recording task is current; a second start() while it is set does
     * nothing.
     */
    private var future: Future<*>? = null

    /**
     * Runs action only if recording has not been stopped, holding the lock so stop() cannot clear
     * future partway through a callback.
     */
    private fun doOnAlive(action: () -> Unit): Boolean {
        synchronized(this) {
            return if (future != null && !Thread.interrupted()) {
                action()
                true
            } else {
                false
            }
        }
    }

    @Synchronized
    fun start(listener: VoiceRecorderListener?) {
        if (future != null) {
            return
        }
        if (audioConfig.audioFocusMode == AudioFocusMode.mute)
            audioFocusController.requestAudioFocus()

        // Captured after submit so the finally block clears future only if it still belongs to
        // this task, not to a newer start().
        var self: Future<*>? = null
        future = executor.submit {
            try {
                val record = audioRecordFactory.create(audioConfig)
                try {
                    if (record.state == AudioRecord.STATE_UNINITIALIZED) {
                        listener?.onError(AudioRecordException(record.state))
                        return@submit
                    }

                    record.startRecording()
                    listener?.onStarted()

                    val data = ByteBuffer.allocateDirect(audioConfig.readDataSizeInByte)
                    var readSize: Int

                    while (!Thread.interrupted()) {
                        data.clear()
                        readSize = record.read(data, audioConfig.readDataSizeInByte)
                        if (readSize < 0) {
                            listener?.onError(AudioRecordException(readSize))
                            return@submit
                        } else if (readSize > 0) {
                            // A false result means stop() ran, so the loop ends and record.stop()
                            // and onFinished follow.
                            val received = doOnAlive {
                                listener?.onBufferReceived(data, readSize)
                            }
                            if (!received) {
                                break
                            }
                        }
                    }
                    record.stop()
                    listener?.onFinished()
                } finally {
                    record.release()
                    synchronized(this@VoiceRecorder) {
                        if (future === self) future = null
                    }
                }
            } catch (e: Throwable) {
                listener?.onError(e)
            }
        }.also { self = it }
    }

    @Synchronized
    fun stop() {
        // Interrupts the worker; focus is abandoned even when audioFocusMode was not mute.
        future?.cancel(true)
        future = null

        audioFocusController.abandonAudioFocus()
    }

}
