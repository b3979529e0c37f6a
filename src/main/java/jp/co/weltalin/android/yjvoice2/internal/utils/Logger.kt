package jp.co.weltalin.android.yjvoice2.internal.utils

/**
 * Implementations decide through isLoggable whether d and printStackTrace produce output.
 */
interface Logger {

    /**
     * ログ出力可能ならtrueを返す
     */
    fun isLoggable(): Boolean

    /**
     * ログを出力する
     * @param tag タグ
     * @param message メッセージ
     */
    fun d(tag: String, message: String)

    /**
     * メッセージのみでログを出力する
     * @param message メッセージ
     */
    fun d(message: Any)

    fun printStackTrace(t: Throwable)

}
