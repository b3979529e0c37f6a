/*
 * Stores cookie header strings as a JSON array in one string. Each cookie is identified by the
 * name, domain and path that parseCookie extracts. serializeCookies and parseCookies convert
 * between the list and the string, and indexOfCookie finds a cookie's slot for replacement.
 */
package app.acookie

import android.util.Log
import org.json.JSONArray
import org.json.JSONException

object CookieUtils {

    /**
     * This captures text after a case-sensitive "Domain=" up to a ';' or '$'. For example, "a=b;
     * Domain=.x.jp; Path=/" gives ".x.jp". A cookie without the attribute gives an empty string.
     */
    private val domainRegex = Regex("Domain=(.[^;$]*)")
    private val pathRegex = Regex("Path=(.[^;$]*)")

    /**
     * Returns the index of the first entry with equal name, domain and path, or -1 when none
     * matches. Attribute values are not compared.
     */
    internal fun indexOfCookie(cookieList: ArrayList<String>, cookie: String): Int {
        val cookieProperties = parseCookie(cookie)
        val name = cookieProperties["name"] ?: ""
        val domain = cookieProperties["domain"] ?: ""
        val path = cookieProperties["path"] ?: ""
        var index = 0
        for (c in cookieList) {
            val properties = parseCookie(c)
            if (properties["name"] == name &&
                properties["domain"] == domain &&
                properties["path"] == path) {
                return index
            }
            index++
        }
        return -1
    }

    internal fun serializeCookies(cookieList: ArrayList<String>): String? {
        val jsonArray: JSONArray
        try {
            jsonArray = JSONArray()
            for (c in cookieList) {
                jsonArray.put(c)
            }
            return jsonArray.toString()
        } catch (e: JSONException) {
            Log.w("YJACookieLibrary", "Failed to create cookies string from cookie list.")
        }
        return null
    }

    /**
     * A null string, an empty string or invalid JSON all give an empty list. One unreadable
     * element discards the whole list.
     */
    internal fun parseCookies(cookies :String?): ArrayList<String> {
        cookies ?: return ArrayList()
        if (cookies.isEmpty()) return ArrayList()

        val cookieList = ArrayList<String>()
        val jsonArray: JSONArray
        try {
            jsonArray = JSONArray(cookies)
            for (i in 0 until jsonArray.length()) {
                val cookie: String = jsonArray.getString(i)
                cookieList.add(cookie)
            }
        } catch (e: JSONException) {
            Log.w("YJACookieLibrary", "Failed to create cookie list from cookies.")
            return ArrayList()
        }

        return cookieList
    }

    internal fun parseCookie(cookie: String): Map<String, String> {

        // The name is everything before the first '=', so "a=b=c" gives "a". A string with no '='
        // gives an empty name.
        val indexOfEquals = cookie.indexOf("=")
        val name = if (indexOfEquals != -1) { cookie.substring(0, indexOfEquals) } else { "" }

        var domain = ""
        val matchResultT = domainRegex.find(cookie)
        if (matchResultT != null) {
            // A successful match holds the whole match plus one captured group, so the size is 2.
            if (matchResultT.groupValues.size == 2) {
                domain = matchResultT.groupValues[1]
            }
        }

        var path = ""
        val matchResultM = pathRegex.find(cookie)
        if (matchResultM != null) {
            if (matchResultM.groupValues.size == 2) {
                path = matchResultM.groupValues[1]
            }
        }

        return mapOf(
            "name" to name,
            "domain" to domain,
            "path" to path
        )
    }

}
