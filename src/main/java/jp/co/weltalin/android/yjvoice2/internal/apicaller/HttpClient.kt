package jp.co.weltalin.android.yjvoice2.internal.apicaller

/**
 * Blocking HTTP calls. Each request method returns the whole response body as a string.
 */
internal interface HttpClient {

    /**
     * GETリクエストを実行します.
     *
     * @param url GETリクエストを行うURL
     * @return レスポンスボディ
     */
    operator fun get(url: String): String

    /**
     * POSTリクエストを実行します.
     *
     * @param contentType POSTのボディのContentType
     * @param url POSTリクエストを行うURL
     * @param body POSTのボディ
     * @return レスポンスボディ
     */
    fun post(contentType: String, url: String, body: ByteArray): String

    /**
     * POSTリクエストを実行します.
     *
     * @param contentType POSTのボディのContentType
     * @param url POSTリクエストを行うURL
     * @param body POSTのボディ
     * @return レスポンスボディ
     */
    fun post(contentType: String, url: String, body: String): String

    /**
     * 接続を切断します.
     */
    fun clearConnectionPool()
}
