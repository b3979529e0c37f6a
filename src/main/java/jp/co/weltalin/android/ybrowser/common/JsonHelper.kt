package jp.co.weltalin.android.ybrowser.common

import android.util.Pair
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Gson parsing that reports success instead of throwing: each call answers a pair of the parsed
 * value and whether parsing succeeded (an empty or malformed string is a failure).
 */
object JsonHelper {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): Pair<T?, Boolean> = fromJsonType(json, clazz)

    @JvmStatic
    fun <T> fromJsonOrDefault(json: String?, clazz: Class<T>, defaultValue: T): Pair<T, Boolean> {
        val value = fromJson(json, clazz).first
        return if (value != null) Pair(value, true) else Pair(defaultValue, false)
    }

    @JvmStatic
    fun <T> fromJsonType(json: String?, type: Type): Pair<T?, Boolean> {
        if (json.isNullOrEmpty()) return Pair(null, false)
        return try {
            val value: T? = gson.fromJson(json, type)
            Pair(value, value != null)
        } catch (e: JsonParseException) {
            Pair(null, false)
        } catch (e: IllegalStateException) {
            Pair(null, false)
        }
    }
}
