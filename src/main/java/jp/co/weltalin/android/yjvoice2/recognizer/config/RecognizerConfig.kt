package jp.co.weltalin.android.yjvoice2.recognizer.config

/**
 * All fields are mutable. Nullable options default to null, leaving them unset here. timeoutMillis
 * defaults to 20000 ms, 20 seconds.
 */
data class RecognizerConfig(
    var recognizeDomain: RecognizeDomain? = null,
    var resultPartial: Boolean = true,
    var textNormalizer: TextNormalizer? = null,
    var wakewordEndTime: Int? = null,
    var userDictionary: List<Pair<String, String>>? = null,
    /**
     * Continuous recognition flag. Default is null.
     */
    var continuous: Boolean? = null,
    var location: Location? = null,
    var timeoutMillis: Int = 20000,
    /**
     * Profanity filter for output. The default is null.
     */
    var ngFilter: Boolean? = null,
    var logStore: Boolean = true,
    /**
     * Enables or disables detailed output.
     * The default is null.
     */
    var outputDetail: Boolean? = null,
    /**
     * Number of top alternative outputs. The default is null.
     */
    var nBestCount: Int? = null,
    /**
     * Control so as not to perform music playback during speech recognition.
     */
    var muteMusicInRecognizing: Boolean? = false,
    /**
     * Offset of the voice data start time. Default is null.
     */
    var startTimeOffset: Int? = null
) {
    companion object {
        /**
         * Sentinel for timeoutMillis, distinct from the 20000 default.
         */
        const val TIMEOUT_UNLIMITED: Int = 0
    }
}
