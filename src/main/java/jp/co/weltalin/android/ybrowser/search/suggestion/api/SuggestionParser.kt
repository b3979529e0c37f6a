/*
 * Turns a suggestion JSON response into a Result holding the suggestion strings and an optional
 * id. parse chooses the format by key. With "@id", each entry in "Result" is an object whose
 * "Suggest" string is taken; without it, each entry is a plain string. Null input, a missing
 * "Result" or any JSONException yields Result.EMPTY, which callers compare by identity.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion.api

import jp.co.weltalin.android.ybrowser.util.ErrorLogger

import org.json.JSONException
import org.json.JSONObject

class SuggestionParser {

    class Result(
        val suggests: List<String> = listOf(),
        val id: String = ""
    ) {
        /**
         * Equality compares both fields, so a parsed Result with no suggestions and an empty id
         * equals EMPTY without being the same instance.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Result) return false

            if (suggests != other.suggests) return false
            if (id != other.id) return false

            return true
        }

        override fun hashCode(): Int {
            var result = suggests.hashCode()
            result = 31 * result + id.hashCode()
            return result
        }

        override fun toString(): String {
            return "Result(suggests=$suggests, id=$id)"
        }

        companion object {
            /**
             * A shared instance meaning no data, which SuggestionFetcher checks with ===.
             */
            val EMPTY = Result()
        }
    }

    private fun parseWithoutId(json: JSONObject): Result {
        val jsonArray = json.getJSONArray("Result")
        val suggestList = ArrayList<String>()

        for (i in 0 until jsonArray.length()) {
            suggestList.add(jsonArray.getString(i))
        }

        return Result(suggestList)
    }

    private fun parseWithId(json: JSONObject): Result {
        val jsonArray = json.getJSONArray("Result")
        val suggestList = ArrayList<String>()

        for (i in 0 until jsonArray.length()) {
            suggestList.add(jsonArray.getJSONObject(i).getString("Suggest"))
        }

        return Result(suggestList, json.getString("@id"))
    }

    fun parse(json: JSONObject?): Result {
        return try {
            when {
                json == null || !json.has("Result") -> Result.EMPTY
                // The presence of "@id" decides the entry shape, and an entry of the other shape
                // throws JSONException and gives EMPTY.
                json.has("@id") -> parseWithId(json)
                else -> parseWithoutId(json)
            }
        } catch (e: JSONException) {
            ErrorLogger.d(e)
            Result.EMPTY
        }
    }
}
