/*
 * Turns a JSON string into a RealtimeBuzzApiResult using a fresh Gson instance on each call, and
 * returns null instead of throwing when Gson reports malformed JSON.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import jp.co.weltalin.android.ybrowser.search.burst.data.RealtimeBuzzApiResult

class BurstResultParser {
    fun parseResult(json: String): RealtimeBuzzApiResult? {
        return try {
            GsonBuilder().create().fromJson(json, RealtimeBuzzApiResult::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }
}
