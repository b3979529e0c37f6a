/*
 * A do-nothing DataSource: its callbacks are empty, config uses the 16 kHz, 16-bit defaults, and
 * every read reports zero bytes.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.upstream

import java.nio.ByteBuffer

class DataSourceAdapter : DataSource {
    override var onOpened: () -> Unit = {}
    override var onClosed: () -> Unit = {}
    override val config: DataSource.Config = DataSource.Config()
    override fun read(dist: ByteBuffer, offset: Int, readLength: Int): Int = 0
    override fun backward(count: Int) {}
    override fun verifyState() {}
}
