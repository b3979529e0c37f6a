// Stand-in for the maker's realtime buzz-words API, which can't be had: answers on the loopback
// StandInServer in the JSON shape BurstResultParser reads. A small word list turned every ten
// minutes; `results` words are returned, with one post each in the full mode.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

object BuzzWordsStandIn {
    private val words = ("first snow,baseball final,new phone,earthquake,concert tickets," +
        "election,cherry blossoms,game release,rainy season,stock market").split(",")

    fun register() {
        StandInServer.route(null, "/v1/realtime") { request ->
            val tenMinutes = System.currentTimeMillis() / 600_000
            val shift = (tenMinutes % words.size).toInt()
            val count = request.query["results"]?.toIntOrNull()?.coerceIn(0, words.size) ?: words.size
            val full = request.query["mode"] == "full"
            val entries = (words.drop(shift) + words.take(shift)).take(count).mapIndexed { rank, word ->
                val search = "https://search.weltalin.co.jp/realtime/search?p=" + URLEncoder.encode(word, "UTF-8")
                val posts = if (full) listOf(JSONObject().put("content", "Everyone is talking about $word")) else emptyList()
                JSONObject().put("query", word).put("rankDiff", (count - rank).toFloat()).put("yWebSearchUrl", search)
                    .put("url", search).put("post", JSONArray(posts)).put("childBuzz", JSONArray())
            }
            val head = JSONObject().put("buzzTime", (tenMinutes * 600).toString()).put("totalResultsReturned", entries.size)
            StandInResponse(200, JSONObject().put("entry", JSONArray(entries)).put("head", head).toString())
        }
    }
}
