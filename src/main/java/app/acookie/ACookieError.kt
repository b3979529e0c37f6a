package app.acookie

/**
 * ACookieエラー情報
 *
 * @param httpResponseCode HTTPレスポンスコード
 * @param httpMessage HTTPレスポンスメッセージ
 * @param aagResponseCode AAGレスポンスコード
 * @param aagMessage AAGレスポンスメッセージ
 */
data class ACookieError(
    val httpResponseCode: Int?,
    val httpMessage: String?,
    val aagResponseCode: Int?,
    val aagMessage: String?
)
