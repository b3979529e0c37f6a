package jp.co.weltalin.android.yjvoice2.recognizer

/**
 * 音声認識の結果を受け取るためのインターフェース。
 */
interface RecognizerListener {
    /**
     * 音声認識の最終結果を受け取るメソッド。
     */
    fun onResult(result: RecognizeResult)

    /**
     * 音声認識のタイムアウトを受け取るメソッド。
     */
    fun onRecognizeTimeout()

    /**
     * 音声認識のエラーを受け取るメソッド。
     */
    fun onError(error: RecognizerException)
}
