package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config

/**
 * 受付結果を表すクラス.
 *
 * @property termId 音声認識基盤側でこのクライアントのセッションに割り振られた端末ID.
 * @property sessionId 音声認識基盤側でこのクライアントのセッションに割り振られたセッションID
 * @property uttId 音声認識基盤側でこのクライアントのセッションに割り当てられた発話ID
 * @constructor コンストラクタ
 */
internal data class ConfigResult(
    val termId: String,
    val sessionId: String,
    val uttId: String,
)
