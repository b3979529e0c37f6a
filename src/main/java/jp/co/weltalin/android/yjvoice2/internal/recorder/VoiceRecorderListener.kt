package jp.co.weltalin.android.yjvoice2.internal.recorder

import java.nio.ByteBuffer

/**
 * Every callback runs on the recorder's executor thread. The empty defaults let callers override
 * only what they need.
 */
interface VoiceRecorderListener {

    /**
     * 録音開始時に呼び出される
     */
    fun onStarted() {}

    /**
     * 録音中に呼び出される
     * @param buf 録音データ
     * @param size 録音データのサイズ
     */
    fun onBufferReceived(buf: ByteBuffer, size: Int) {}

    /**
     * 録音終了時に呼び出される
     */
    fun onFinished() {}

    /**
     * エラーが発生した時に呼び出される
     */
    fun onError(t: Throwable) {}
}
