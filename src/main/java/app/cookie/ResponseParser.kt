package app.cookie

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads string fields of the A-cookie response; a missing object or key gives null.
 */
class ResponseParser {
    fun getString(json: JSONObject?, name: String): String? =
        try { json?.getString(name) } catch (_: JSONException) { null }
}
