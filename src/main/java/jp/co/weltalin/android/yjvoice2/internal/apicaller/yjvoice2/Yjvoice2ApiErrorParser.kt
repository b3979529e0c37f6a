/*
 * Reads status, errorCode and message from an error response body. A missing or unconvertible key
 * makes it throw JSONException, which resolveError catches.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

import org.json.JSONObject

internal object Yjvoice2ApiErrorParser {
    fun parse(value: String): Yjvoice2ApiError {
        val root = JSONObject(value)
        val statusCode = root.getInt("status")
        val errorCode = root.getInt("errorCode")
        val errorMessage = root.getString("message")
        return Yjvoice2ApiError(statusCode, errorCode, errorMessage)
    }
}
