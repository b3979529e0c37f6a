// Stand-in for the maker's search-link API (the related queries and direct links shown under a news
// article or a Q&A question) and for the news site's article pages, which can't be had: served on the
// loopback StandInServer. Every article id falls on one of a few topics (its hash); the article page
// carries that topic's headline and text in the markup SearchLinkViewModel scrapes, and the related
// queries and direct links are that topic's words, each with its search URL (SearchLinkFetcher's JSON shape);
// a brief (article id "brief-...") has none.
package standin

import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

object SearchLinkStandIn {
    private class Topic(val headline: String, val text: String, val words: List<String>)

    private val topics = listOf(
        Topic("Typhoon nears the coast", "Heavy rain is expected through the weekend.", listOf("typhoon path", "weather warning", "train delays")),
        Topic("New station opens downtown", "The line's first new station in ten years opened today.", listOf("station opening", "train timetable", "city map")),
        Topic("Cherry blossoms bloom early", "Warm days brought the blossoms a week ahead of the average.", listOf("cherry blossom forecast", "hanami spots", "spring weather")),
    )

    private fun topicOf(id: String) = topics[Math.floorMod(id.hashCode(), topics.size)]

    fun register() {
        StandInServer.route("api-proxy.example", "/searchlink/v1/") { request ->
            val id = request.query["id"] ?: return@route StandInResponse(400, """{"error":"id"}""")
            if (id.startsWith("brief-")) return@route StandInResponse(200, """{"links":[]}""")
            val links = JSONArray(topicOf(id).words.map { word ->
                val url = "https://search.portal.example/search?p=" + URLEncoder.encode(word, "UTF-8")
                JSONObject().put("word", word).put("url", url)
            })
            StandInResponse(200, JSONObject().put("links", links).toString())
        }
        StandInServer.route(null, "/articles/") { request ->
            val topic = topicOf(request.path.removePrefix("/articles/"))
            val page = "<html><body><main><div id=\"contents\"><header><div id=\"contents\"><h1>${topic.headline}</h1></div></header>" +
                "<article><div id=\"uamods\"><p>${topic.text}</p></div></article></div></main></body></html>"
            StandInResponse(200, page, "text/html; charset=utf-8")
        }
    }
}
