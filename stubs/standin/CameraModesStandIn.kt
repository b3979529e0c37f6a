// Stand-in for the camera search modes' recognition servers (washing marks, look-alike persons,
// spots and landmarks) and the washing-index weather API, which can't be had. No served package
// recognises care labels, persons or places, so this is a plain stand-in that lets the modes run:
// every picture is read as the same care label, the same person and the same place; the person
// and landmark details echo the name (and position) they are asked for.
package standin

import com.google.gson.Gson

object CameraModesStandIn {
    private const val IMAGE_HOST = "image-search.api.example"
    private val gson = Gson()

    private fun json(value: Any) = StandInResponse(200, gson.toJson(value))

    private fun thumbnails(query: String) = mapOf("thumbnails" to (1..3).map {
        mapOf("id" to "$query-$it", "url" to "https://images.example/${query.hashCode()}/$it.jpg")
    })

    private fun related(query: String) = listOf("画像", "ニュース", "動画").map {
        mapOf("query" to "$query $it", "url" to "https://search.example/search?p=$query+$it")
    }

    fun register() {
        // symbol = WashingMark.id: a new-style label (40℃ mild wash, oxygen bleach, low tumble,
        // line dry in the shade, 150℃ iron, petroleum dry cleaning, mild wet cleaning).
        StandInServer.route(IMAGE_HOST, "/v2/image/washing_mark") {
            json(mapOf("results" to listOf(108, 122, 132, 142, 152, 163, 172).map { mapOf("symbol" to it, "reliability" to 0.9) }))
        }
        StandInServer.route(IMAGE_HOST, "/v2/image/person") {
            json(listOf(mapOf(
                "tag" to "見本 太郎", "confidence" to 0.9, "score" to 82,
                "position" to mapOf("x" to 40, "y" to 40, "height" to 200, "width" to 160),
                "candidates" to listOf(mapOf("tag" to "見本 次郎", "score" to 64), mapOf("tag" to "見本 三郎", "score" to 51))
            )))
        }
        StandInServer.route(IMAGE_HOST, "/v2/person/detail") { request ->
            val name = request.query["name"].orEmpty()
            json(mapOf(
                "tag" to name, "imageSearch" to thumbnails(name), "relatedQueries" to related(name),
                "personDetail" to mapOf("name" to name, "kana" to "みほん", "birth" to "1990-01-01", "hometown" to "東京都")
            ))
        }
        StandInServer.route(IMAGE_HOST, "/v2/image/landmark/related") {
            json(mapOf("landmarks" to listOf("東京タワー" to "35.6586,139.7454", "浅草寺" to "35.7148,139.7967").mapIndexed { i, (name, latLon) ->
                mapOf("name" to name, "category" to "観光名所", "score" to 90 - 20 * i, "lat" to latLon.substringBefore(","),
                    "lon" to latLon.substringAfter(","), "image_search" to thumbnails(name), "image_search_query" to name)
            }))
        }
        StandInServer.route(IMAGE_HOST, "/v2/landmark/detail") { request ->
            val name = request.query["name"].orEmpty()
            json(mapOf(
                "lip_searcher" to mapOf("gid" to "gid-${name.hashCode()}", "description" to "${name}の説明",
                    "address" to "緯度${request.query["lat"]} 経度${request.query["lon"]}"),
                "yspa_unit" to mapOf("suggests" to related(name))
            ))
        }
        StandInServer.route("api-proxy.example", "/v1/weather_index") { request ->
            val day = mapOf("Value" to "70", "TelopDetail" to "乾きやすい")
            val result = mapOf(
                "Name" to "洗濯指数", "Url" to "https://weather.example/index/?lat=${request.query["lat"]}&lon=${request.query["lon"]}",
                "Item" to listOf(mapOf("Name" to "洗濯指数", "Day" to listOf(day)))
            )
            json(mapOf("ResultSet" to mapOf("totalResultsAvailable" to 1, "totalResultsReturned" to 1, "firstResultPosition" to 1, "Result" to listOf(result))))
        }
    }
}
