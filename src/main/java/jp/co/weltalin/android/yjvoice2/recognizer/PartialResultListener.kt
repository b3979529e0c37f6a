package jp.co.weltalin.android.yjvoice2.recognizer

/**
 * 音声認識の途中結果を受け取るリスナー。
 */
fun interface PartialResultListener {

    /**
     * 音声認識の途中結果を受け取るメソッド。
     */
    fun onPartialResult(result: RecognizeResult)
}
