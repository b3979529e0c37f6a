package app.acookie

/**
 * ACookieレスポンス
 *
 * @param responseCode レスポンスコード
 * @param message レスポンスメッセージ
 * @param status ステータス
 * @param expire ACookie有効期限
 * @param name ACookie名
 * @param value ACookie値
 * @param webview WebViewに設定するCookie
 * @param preId 事前ID
 */
data class ACookieResponse(
        val responseCode: Int?,
        val message: String?,
        val status: Int?,
        val expire: Long?,
        val name: String?,
        val value: String?,
        val webview: List<String>?,
        val preId: String?
)
