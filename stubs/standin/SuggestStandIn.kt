// Stand-in for the maker's suggest server (SuggestSearchService V4 and V5), which can't be had:
// answers on the loopback StandInServer with the words of a small list that begin with the query,
// in the two JSON shapes SuggestionParser reads (V5: "@id" and objects with "Suggest"; V4: strings).
package standin

import org.json.JSONArray
import org.json.JSONObject

object SuggestStandIn {
    private val words = listOf(
        "weather", "weather tokyo", "weather osaka", "web browser", "news", "news today",
        "train", "translate", "tokyo", "tokyo tower", "recipe", "recipe curry", "map", "music",
    )

    fun register() {
        StandInServer.route(null, "/SuggestSearchService/") { request ->
            val query = request.query["query"].orEmpty().lowercase()
            val found = words.filter { query.isNotEmpty() && it.startsWith(query) }
            val json = JSONObject()
            if (request.path.contains("/V5/")) {
                json.put("@id", "standin-" + query.hashCode())
                json.put("Result", JSONArray(found.map { JSONObject().put("Suggest", it) }))
            } else {
                json.put("Result", JSONArray(found))
            }
            StandInResponse(200, json.toString())
        }
    }
}
