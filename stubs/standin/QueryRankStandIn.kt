// Stand-in for the maker's query-ranking API (the image and video trending words of the search
// screen), which can't be had: answers on the loopback StandInServer in the JSON shape
// QueryRankResponse reads. Each `prop` (image, video) has a small word list turned by the hour.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

object QueryRankStandIn {
    private val words = mapOf(
        "image" to "cat,autumn leaves,wallpaper,cake,night view,puppy,illumination,flower,sunset,mount fuji",
        "video" to "live concert,cooking,highlights,trailer,dance,tutorial,travel vlog,anime,kittens,workout",
    ).mapValues { it.value.split(",") }

    fun register() {
        StandInServer.route(null, "/v1/queryrank") { request ->
            val prop = request.query["prop"].orEmpty()
            val list = words[prop] ?: return@route StandInResponse(400, "{}")
            val now = System.currentTimeMillis()
            val shift = ((now / 3_600_000) % list.size).toInt()
            val result = (list.drop(shift) + list.take(shift)).mapIndexed { i, word -> JSONObject().put("rank", i + 1).put("query", word) }
            val date = SimpleDateFormat("yyyyMMdd HH:00", Locale.US).format(now)
            val condition = JSONObject().put("category", "all").put("span", 1).put("date", date).put("prop", prop)
            StandInResponse(200, JSONObject().put("condition", condition).put("ranking", JSONObject().put("result", JSONArray(result))).toString())
        }
    }
}
