/*
 * Reads the config API's JSON response into a ConfigResult holding its termId, sessionId and
 * uttId.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config

import org.json.JSONObject

/**
 * 受け付け設定API結果のJSON文字列をパースするクラス.
 *
 */
internal object ConfigApiResultParser {

    /**
     * JSON文字列をパースする. 
     *
     * @param value JSON文字列
     * @return パース結果
     */
    fun parse(value: String): ConfigResult {
        val json = JSONObject(value)
        // getString throws JSONException when any key is absent, so no partial result is ever
        // returned.
        return ConfigResult(
            termId = json.getString("termId"),
            sessionId = json.getString("sessionId"),
            uttId = json.getString("uttId"),
        )
    }
}
