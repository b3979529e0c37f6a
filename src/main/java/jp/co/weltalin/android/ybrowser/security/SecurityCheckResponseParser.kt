/*
 * Turns a security-check response body into SecurityCheckStatus values, one per element of its
 * "urls" array, read from that element's url and status strings.
 */
package jp.co.weltalin.android.ybrowser.security

import org.json.JSONException
import org.json.JSONObject

object SecurityCheckResponseParser {

    /**
     * レスポンスからステータス一覧を返却する
     *
     * @param response APIからのレスポンス文字列
     * @return 解析して抽出したステータス一覧
     */
    @JvmStatic
    fun parseResponse(response: String?): Collection<SecurityCheckStatus> {
        if (response.isNullOrEmpty()) return listOf()
        val urls = try {
            val json = JSONObject(response)
            json.getJSONArray("urls")
        } catch (e: JSONException) {
            // Malformed JSON or a missing "urls" array yields an empty list, as a null or empty
            // body does; only the parse and the array lookup are guarded here.
            return listOf()
        }
        return (0 until urls.length()).map { idx ->
            val item = urls.getJSONObject(idx)
            SecurityCheckStatus(
                url = item.getString("url"),
                status = item.getString("status")
            )
        }
    }
}
