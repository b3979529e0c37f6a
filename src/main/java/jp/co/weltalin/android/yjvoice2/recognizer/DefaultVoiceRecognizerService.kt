/*
 * Runs one speech recognition session per start call and builds its server config from app data,
 * device info, the stored term id and the recognizer settings. start posts that config, saves the
 * term id the server returns, and returns an executor. The executor encodes each audio buffer,
 * sends only non-empty chunks, and can record the raw audio for feedback. It maps the first API
 * result into a RecognizeResult, with one voice activity monitor kept across all calls of that
 * executor. The companion wires the default dependencies from a Context.
 */
package jp.co.weltalin.android.yjvoice2.recognizer

import android.content.Context
import java.nio.ByteBuffer
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.DefaultYjvoice2ApiCallerFactory
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.Yjvoice2ApiCallerFactory
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config.Application
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config.AudioFormat
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config.Config
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config.ConfigApiParams
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config.Device
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config.RecognizerConf
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata.RecognizeApiResult
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata.VoiceDataParams
import jp.co.weltalin.android.yjvoice2.internal.encoder.EncoderFactory
import jp.co.weltalin.android.yjvoice2.internal.encoder.SpeexEncoder
import jp.co.weltalin.android.yjvoice2.internal.feedback.DefaultFeedbackLoggerFactory
import jp.co.weltalin.android.yjvoice2.internal.feedback.FeedbackLoggerFactory
import jp.co.weltalin.android.yjvoice2.internal.utils.AudioUtils
import jp.co.weltalin.android.yjvoice2.internal.utils.DefaultUserDevice
import jp.co.weltalin.android.yjvoice2.internal.utils.UserDevice
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizerConfig
import jp.co.weltalin.android.yjvoice2.recognizer.persistance.SharedPreferencesTermIdRepository
import jp.co.weltalin.android.yjvoice2.recognizer.persistance.TermIdRepository
import jp.co.weltalin.android.yjvoice2.recognizer.result.NBestResult
import jp.co.weltalin.android.yjvoice2.recognizer.result.TranscriptToken
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleBit
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate

/**
 * [VoiceRecognizerService]のデフォルトの実装
 */
class DefaultVoiceRecognizerService internal constructor(
    override var applicationData: ApplicationData,
    override val recognizerConfig: RecognizerConfig = RecognizerConfig(),

    private val encoderFactory: EncoderFactory = SpeexEncoder.factory,
    private val yjvoice2ApiCallerFactory: Yjvoice2ApiCallerFactory,
    private val termIdRepository: TermIdRepository,
    private val feedbackLoggerFactory: FeedbackLoggerFactory,
    private val userDevice: UserDevice
) : VoiceRecognizerService {

    companion object {
        /**
         * Builds one DefaultUserDevice and passes it to the API caller factory, the feedback
         * logger factory and the service, so all three report the same device.
         */
        fun create(
            context: Context,
            applicationData: ApplicationData,
            recognizerConfig: RecognizerConfig = RecognizerConfig()
        ): VoiceRecognizerService {
            val userDevice = DefaultUserDevice(context)
            return DefaultVoiceRecognizerService(
                applicationData = applicationData,
                recognizerConfig = recognizerConfig,
                encoderFactory = SpeexEncoder.factory,
                yjvoice2ApiCallerFactory = DefaultYjvoice2ApiCallerFactory(userDevice = userDevice),
                termIdRepository = SharedPreferencesTermIdRepository(context),
                feedbackLoggerFactory = DefaultFeedbackLoggerFactory(userDevice = userDevice),
                userDevice = userDevice
            )
        }
    }

    /**
     * Reads the term id repository on every call, so each session sends the id that an earlier
     * start stored. meshCode is null when the config has no location.
     */
    private fun createConfigParams(sampleRate: SampleRate): ConfigApiParams {
        val audioFormat = AudioFormat(
            codec = encoderFactory.getCodec(),
            sampleRate = sampleRate
        )

        val application = Application(
            name = applicationData.name,
            version = applicationData.version,
            sdkVersion = "1.1.0"
        )

        // When the repository holds no term id, the literal "*" is sent instead; start then stores
        // whatever id the server returns.
        val device = Device(
            name = userDevice.name,
            os = userDevice.osVersion,
            termId = termIdRepository.find() ?: "*",
            accessLine = userDevice.accessLine.value,
            meshCode = recognizerConfig.location?.meshCode?.formatString()
        )

        // Some config names map to differently named API fields: resultPartial goes to
        // partialDecoding, ngFilter to profanityFilter and logStore to optInLogging.
        val recognizerConf = recognizerConfig.let {
            RecognizerConf(
                domain = it.recognizeDomain,
                partialDecoding = it.resultPartial,
                nBestSize = it.nBestCount,
                textNormalizer = it.textNormalizer,
                profanityFilter = it.ngFilter,
                optInLogging = it.logStore,
                startTimeOffset = it.startTimeOffset,
                wakewordEndTime = it.wakewordEndTime,
                outputDetail = it.outputDetail,
                userDic = it.userDictionary
            )
        }

        return ConfigApiParams(
            Config(
                audioFormat = audioFormat,
                application = application,
                device = device,
                recognizerConf = recognizerConf
            )
        )
    }

    /**
     * Posts the config before returning, so the server call happens when start is called. Each
     * call makes its own API caller, encoder and monitor, so executors from separate starts share
     * no session state.
     */
    override fun start(
        sampleRate: SampleRate,
        sampleBit: SampleBit,
        frameSize: Int
    ): VoiceRecognizerService.Executor {
        val apiCaller = yjvoice2ApiCallerFactory.create()
        val encoder = encoderFactory.create(
            sampleRate = sampleRate,
            sampleBit = sampleBit,
            frameSize = frameSize
        )

        // The returned termId replaces the stored one for the next session, and uttId links this
        // session's feedback log to the utterance.
        val configApiResult = apiCaller.postConfig(createConfigParams(sampleRate))
        termIdRepository.set(configApiResult.termId)

        // Converts twice the configured timeout into a size through AudioUtils.timeToSize, using
        // the sample rate and bit depth. This size is used only to create the feedback logger.
        val voiceTimeout = AudioUtils.timeToSize(sampleRate.value, sampleBit.value, recognizerConfig.timeoutMillis * 2)
        // logStore is nullable, so both null and false skip logging. With a null logger, the
        // append and post calls below do nothing.
        val feedbackLogger = if (recognizerConfig.logStore == true) {
            feedbackLoggerFactory.create(
                sampleRate = sampleRate,
                uttId = configApiResult.uttId,
                size = voiceTimeout
            )
        } else {
            null
        }

        return object : VoiceRecognizerService.Executor {

            /**
             * A null result gives empty text, null lists and isFinished false, but the monitor is
             * still asked about start and end points with that null. The text and filtered text
             * come from the first entry only, N-best keeps every entry, and the detail tokens come
             * only from the first detail result.
             */
            private fun createRecognizerResult(
                result: RecognizeApiResult?,
                vadState: VoiceActivityMonitor
            ): RecognizeResult {
                val transcript = result?.transcript
                val nbest = transcript?.results?.map {
                    NBestResult(text = it.text, pron = it.pron, confidence = it.confidence)
                }
                val detailResult = transcript?.detailResults?.firstOrNull()?.tokens?.map {
                    TranscriptToken(
                        word = it.word,
                        pron = it.pron,
                        startTime = it.startTime,
                        endTime = it.endTime
                    )
                }
                val text = transcript?.results?.firstOrNull()?.text.orEmpty()
                val filteredText = transcript?.filteredResults?.firstOrNull()?.text
                return RecognizeResult(
                    result = text,
                    filteredResult = filteredText,
                    nBestResults = nbest,
                    isFinished = result?.isFinished ?: false,
                    isStartPointDetected = vadState.hasStartPointDetection(result),
                    isEndPointDetected = vadState.hasEndPointDetection(result),
                    detailResults = detailResult
                )
            }

            /**
             * Created once per executor and shared by recognize and terminate, so its detection
             * answers can depend on results from earlier calls.
             */
            private val vadState = VoiceActivityMonitor()

            /**
             * If postClose throws, the feedback log is still posted and the encoder is still released.
             */
            override fun close() {
                try {
                    try {
                        apiCaller.postClose()
                    } finally {
                        feedbackLogger?.post()
                    }
                } finally {
                    // Releases the encoder even when the feedback post throws. If both postClose
                    // and post throw, Kotlin's finally semantics let the later exception propagate
                    // in place of the first.
                    encoder.release()
                }
            }

            /**
             * Returns null when encoding yields no bytes, and nothing is sent or logged in that
             * case, so callers must accept null. The raw input buffer, not the encoded one, is
             * appended to the feedback log, and only after postVoiceData returns. A failed post
             * therefore leaves that chunk unlogged.
             */
            override fun recognize(buff: ByteBuffer): RecognizeResult? {
                val encodedBuff = encoder.encode(buff)
                // エンコード後のデータが空の場合は送信せずスキップする
                if (encodedBuff.remaining() == 0) {
                    return null
                }

                val apiResult = apiCaller.postVoiceData(VoiceDataParams(buffer = encodedBuff))
                feedbackLogger?.append(buff)

                // Only the first result of the response is used. An empty list passes null, which
                // gives an empty, unfinished result.
                return createRecognizerResult(apiResult.results.firstOrNull(), vadState)
            }

            /**
             * Sends no audio and only builds a result from the terminate response in the same way
             * as recognize. It does not release anything, so close is still needed afterwards.
             */
            override fun terminate(): RecognizeResult {
                val apiResult = apiCaller.postTerminate()
                return createRecognizerResult(apiResult.results.firstOrNull(), vadState)
            }

        }
    }

}
