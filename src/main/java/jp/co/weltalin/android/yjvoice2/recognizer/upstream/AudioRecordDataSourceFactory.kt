/*
 * Makes a new AudioRecordDataSource on each create with the same settings; when a buffer is given,
 * every source shares it.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.upstream

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import jp.co.weltalin.android.yjvoice2.internal.recorder.RingBuffer

class AudioRecordDataSourceFactory(
    private val context: Context,
    private val audioConfig: AudioConfig = AudioConfig(),
    private val buffer: RingBuffer? = null
) : DataSourceFactory {
    /**
     * Created once per factory, so every source it creates records on this same thread.
     */
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()

    override fun create(): DataSource {
        return AudioRecordDataSource(context, audioConfig, executorService, buffer)
    }
}
