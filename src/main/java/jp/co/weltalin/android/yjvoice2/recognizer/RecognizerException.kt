package jp.co.weltalin.android.yjvoice2.recognizer

/**
 * 音声認識処理中に起きたエラーを表す例外。
 */
sealed class RecognizerException(cause: Throwable? = null) : RuntimeException(cause) {

    /**
     * インターナルエラーを表す例外。
     */
    class InternalException(cause: Throwable? = null): RecognizerException(cause)

    /**
     * ネットワーク周りの問題から起きる例外。
     */
    class NetworkException(cause: Throwable? = null): RecognizerException(cause)

    /**
     * ネットワークタイムアウトの発生から起きる例外
     */
    class NetworkTimeoutException(cause: Throwable? = null): RecognizerException(cause)

    /**
     * サーバーエラーから起きる例外。
     */
    class ServerException(val statusCode: Int? = null, cause: Throwable? = null): RecognizerException(cause)

    /**
     * 途切れずに送り続けた音声が長すぎて起きた例外。
     */
    class VoiceTooLongException(cause: Throwable? = null): RecognizerException(cause)
}
