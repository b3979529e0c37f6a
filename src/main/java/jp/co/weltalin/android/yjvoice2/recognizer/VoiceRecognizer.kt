/*
 * Runs one speech recognition session at a time over audio read from a data source. start() checks
 * the source and schedules a RecognizerTask on a single-thread executor. Each loop of the task
 * reads a chunk of audio, advances a timeout timer and hands the chunk to the service's Executor.
 * It then turns each returned result into phrase events, partial results or final results.
 * Results, errors and timeouts go to the listeners through callbackExecutor. Process and volume
 * listeners are called directly from the task callbacks. postExecution asks the service for a
 * terminate() result only in the Stopped state.
 */
package jp.co.weltalin.android.yjvoice2.recognizer

import android.content.Context
import androidx.core.content.ContextCompat
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import jp.co.weltalin.android.yjvoice2.internal.apicaller.NetworkException
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.DefaultYjvoice2ApiCallerFactory
import jp.co.weltalin.android.yjvoice2.internal.encoder.SpeexEncoder
import jp.co.weltalin.android.yjvoice2.internal.feedback.DefaultFeedbackLoggerFactory
import jp.co.weltalin.android.yjvoice2.internal.utils.AudioUtils
import jp.co.weltalin.android.yjvoice2.internal.utils.DefaultUserDevice
import jp.co.weltalin.android.yjvoice2.internal.utils.Timer
import jp.co.weltalin.android.yjvoice2.recognizer.VolumeChangedListener.Companion.notifyVolumeChanged
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizerConfig
import jp.co.weltalin.android.yjvoice2.recognizer.persistance.SharedPreferencesTermIdRepository
import jp.co.weltalin.android.yjvoice2.recognizer.task.SingleThreadExecutionTask
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioConfig
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioRecordDataSourceFactory
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.DataSource
import jp.co.weltalin.android.yjvoice2.recognizer.upstream.DataSourceFactory

/**
 * The constructor is internal, so callers build instances through create(), which wires in the
 * default service and collaborators.
 */
class VoiceRecognizer internal constructor(
    dataSourceFactory: DataSourceFactory,
    private val voiceRecognizerService: VoiceRecognizerService,
    private val callbackExecutor: Executor,
) {
    companion object {
        const val SDK_VERSION = "1.1.0"
        private const val LOOP_PERIOD = 40L
        /**
         * Both limits are turned into byte counts in RecognizerTask's init from the source's
         * sample rate and bit depth. The minimum becomes the frame size passed to the service, and
         * the maximum caps each read.
         */
        private const val MIN_RECOGNIZE_SIZE_IN_MILLIS = 80 // ms
        private const val MAX_RECOGNIZE_SIZE_IN_MILLIS = 3200 // ms

        @JvmStatic
        @JvmOverloads
        fun create(
            context: Context,
            applicationData: ApplicationData,
            recognizerConfig: RecognizerConfig = RecognizerConfig(),
            audioConfig: AudioConfig = AudioConfig()
        ): VoiceRecognizer {
            val device = DefaultUserDevice(context)
            val dataSourceFactory = AudioRecordDataSourceFactory(context, audioConfig)
            val encoderFactory = SpeexEncoder.factory
            // The same device instance is shared by the API caller, the feedback logger and the
            // service.
            val apiCallerFactory = DefaultYjvoice2ApiCallerFactory(userDevice = device)
            val termIdRepository = SharedPreferencesTermIdRepository(context)
            val feedbackLoggerFactory = DefaultFeedbackLoggerFactory(userDevice = device)
            val service = DefaultVoiceRecognizerService(
                applicationData,
                recognizerConfig,
                encoderFactory,
                apiCallerFactory,
                termIdRepository,
                feedbackLoggerFactory,
                device
            )
            // With the main executor, every callback posted through callbackExecutor runs on the
            // main thread.
            return VoiceRecognizer(
                dataSourceFactory, service, ContextCompat.getMainExecutor(context)
            )
        }
    }

    /**
     * Holds the current session. It is replaced by start() and cleared by stop() and cancel(), all
     * under the instance lock.
     */
    private var task: SingleThreadExecutionTask? = null
    private val executor = Executors.newSingleThreadExecutor()
    var recognizerListener: RecognizerListener? = null
    var partialResultListener: PartialResultListener? = null
    var processListener: RecognizerProcessListener? = null
    var volumeChangedListener: VolumeChangedListener? = null
    /**
     * This is the service's own config object, so the wakewordEndTime resets done by the task are
     * seen by the service.
     */
    val recognizerConfig: RecognizerConfig = voiceRecognizerService.recognizerConfig
    /**
     * getOrCreate() supplies the same source for the checks in start() and for the task, and
     * unregister() drops it once a session ends.
     */
    val dataSourceRepository = DataSourceRepository(dataSourceFactory)
    val isRunning: Boolean get() = task?.isRunning() ?: false

    fun setApplicationData(applicationData: ApplicationData) {
        voiceRecognizerService.applicationData = applicationData
    }

    @Synchronized
    fun start() {
        // Any earlier session is canceled first, so at most one task is held at a time.
        task?.cancel()
        try {
            // Only an IllegalStateException from verifyState is reported as missing permission.
            // Other exceptions propagate unchanged.
            dataSourceRepository.getOrCreate().verifyState()
        } catch (e: IllegalStateException) {
            throw PermissionNotGrantedException()
        }
        // The RecognizerTask init runs here on the caller's thread, so the data source config is
        // read before the task is scheduled.
        task = SingleThreadExecutionTask.newTask(executor).run(
            RecognizerTask(
                maxRecognizeSizeInMillis = MAX_RECOGNIZE_SIZE_IN_MILLIS,
                minRecognizeSizeInMillis = MIN_RECOGNIZE_SIZE_IN_MILLIS,
            ),
            period = LOOP_PERIOD
        )
    }

    @Synchronized
    fun stop() {
        // Unlike cancel(), this lets postExecution see the Stopped state and deliver the service's
        // terminate() result.
        task?.stop()
        task = null
    }

    @Synchronized
    fun cancel() {
        task?.cancel()
        task = null
    }

    inner class RecognizerTask(
        maxRecognizeSizeInMillis: Int, minRecognizeSizeInMillis: Int
    ) : SingleThreadExecutionTask.ExecutionListener {
        private val maxSize: Int
        private val minSize: Int
        /**
         * Assigned in preExecution. onError checks whether it is initialized because a failure can
         * occur before the source is opened.
         */
        private lateinit var openedDataSource: DataSource
        private lateinit var recognizerExecutor: VoiceRecognizerService.Executor
        /**
         * Counts the duration of audio read rather than wall-clock time, using the timeout from
         * the config at the moment the task is created.
         */
        private val timer = Timer(recognizerConfig.timeoutMillis)

        init {
            val config = dataSourceRepository.getOrCreate().config
            maxSize = timeToSize(config, maxRecognizeSizeInMillis)
            minSize = timeToSize(config, minRecognizeSizeInMillis)
        }

        override fun preExecution(state: SingleThreadExecutionTask.TaskState) {
            // Fires before the source is opened, so a listener receives the start event even when
            // open() then fails.
            processListener?.onRecognizeStart()
            openedDataSource = dataSourceRepository.getOrCreate().open()
            // minSize is the service frame size, computed from the 80 ms minimum.
            recognizerExecutor =
                voiceRecognizerService.start(
                    openedDataSource.config.sampleRate,
                    openedDataSource.config.sampleBit,
                    minSize
                )
        }

        override fun onLoop(state: SingleThreadExecutionTask.TaskState): Boolean {
            val buff = openedDataSource.read(maxSize)
            // Advances by the duration of the bytes actually read, which can be less than maxSize.
            timer.advance(sizeToTime(openedDataSource.config, buff.remaining()))
            if (timer.isTimedOut()) {
                // Timeout ends the loop in any state, but the listener is told only while the task
                // is Running.
                if (state.state == SingleThreadExecutionTask.State.Running) {
                    callbackExecutor.execute { recognizerListener?.onRecognizeTimeout() }
                }
                return false
            }
            // A null result means the service has no result for this chunk yet. The loop continues
            // and the volume is not reported.
            val result: RecognizeResult = recognizerExecutor.recognize(buff)
                ?: return true
            volumeChangedListener?.notifyVolumeChanged(buff)
            // Outside the Running state, results are still computed but no event or result is
            // delivered.
            if (state.state == SingleThreadExecutionTask.State.Running) {
                if (result.isStartPointDetected) {
                    processListener?.onPhraseStart()
                }

                if (result.isEndPointDetected) {
                    processListener?.onPhraseEnd()
                }
                if (result.isFinished) {
                    notifyResult(result)
                    // continuous is compared with true, so a null value ends the session just as
                    // false does.
                    return recognizerConfig.continuous == true
                }
                // Partial results are sent only for chunks that are not finished.
                if (recognizerConfig.resultPartial) {
                    notifyPartialResult(result)
                }
            }
            return true
        }

        override fun postExecution(state: SingleThreadExecutionTask.TaskState) {
            // Clearing this value keeps a wake-word end time from carrying over into the next
            // session.
            recognizerConfig.wakewordEndTime = null
            dataSourceRepository.unregister()
            openedDataSource.close()
            if (state.state == SingleThreadExecutionTask.State.Stopped) {
                // A session ended by cancel() or a timeout skips this step, so no final result is
                // delivered.
                notifyResult(recognizerExecutor.terminate())
            }
            // A failure in close() is ignored so that onRecognizeFinish still fires.
            runCatching { recognizerExecutor.close() }
            processListener?.onRecognizeFinish()
        }

        override fun onError(state: SingleThreadExecutionTask.TaskState, t: Throwable) {
            // If cleanup itself throws, that failure is reported instead of t.
            runCatching {
                recognizerConfig.wakewordEndTime = null
                // The source may never have opened if the error came from preExecution.
                if (::openedDataSource.isInitialized) openedDataSource.close()
                dataSourceRepository.unregister()
                notifyErrorIfNeeded(state, t)
            }.onFailure { notifyErrorIfNeeded(state, it) }
        }

        private fun notifyErrorIfNeeded(state: SingleThreadExecutionTask.TaskState, t: Throwable) {
            // Errors raised in any state other than these four are dropped without notice.
            if (state.state in arrayOf(
                    SingleThreadExecutionTask.State.New,
                    SingleThreadExecutionTask.State.Running,
                    SingleThreadExecutionTask.State.Stopped,
                    SingleThreadExecutionTask.State.Canceled
                )
            ) {
                notifyError(resolveException(t))
            }
        }

        private fun notifyError(e: RecognizerException) {
            callbackExecutor.execute { recognizerListener?.onError(e) }
        }

        private fun resolveException(t: Throwable): RecognizerException {
            // Every failure is reported as ServerException. Only a NetworkException carries its
            // status code along.
            return when (t) {
                is NetworkException -> RecognizerException.ServerException(t.statusCode, t)
                else -> RecognizerException.ServerException(cause = t)
            }
        }

        private fun notifyPartialResult(result: RecognizeResult) {
            callbackExecutor.execute { partialResultListener?.onPartialResult(result) }
        }

        private fun notifyResult(result: RecognizeResult) {
            callbackExecutor.execute { recognizerListener?.onResult(result) }
        }

        /**
         * This converts a duration in ms to a byte count for the source's rate and bit depth.
         */
        private fun timeToSize(config: DataSource.Config, timeMillis: Int): Int {
            return AudioUtils.timeToSize(
                config.sampleRate.value, config.sampleBit.value, timeMillis
            )
        }

        private fun sizeToTime(config: DataSource.Config, size: Int): Int {
            return AudioUtils.sizeToTime(
                config.sampleRate.value, config.sampleBit.value, size
            )
        }
    }
}
