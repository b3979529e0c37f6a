// Stand-in for the widgets' feeds, which can't be had: the weather forecast API, the news RSS
// topics and the horoscope API, on the loopback StandInServer, in the formats WeatherJsonParser,
// RssFeedParser and LineFortuneApiData read. Each answer is worked out from the request and the day.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

object WidgetFeedsStandIn {
    private val zodiacs = listOf("ARIES", "TAURUS", "GEMINI", "CANCER", "LEO", "VIRGO",
        "LIBRA", "SCORPIO", "SAGITTARIUS", "CAPRICORN", "AQUARIUS", "PISCES")
    private val luckyItems = listOf("umbrella", "notebook", "tea", "key ring", "scarf", "coin")
    private val luckyColors = listOf("red", "blue", "green", "yellow", "white", "purple")

    fun register() {
        // three days from today; warmer toward the equator, rain codes for the wetter longitudes
        StandInServer.route(null, "/v1/weather") { request ->
            val lat = request.query["lat"]?.toDoubleOrNull()
            val lon = request.query["lon"]?.toDoubleOrNull()
            if (lat == null || lon == null) return@route StandInResponse(400, """{"Error":"lat and lon are required"}""")
            val day = Calendar.getInstance()
            val days = JSONArray((0 until 3).map { offset ->
                val max = (35 - abs(lat) * 0.4).roundToInt() - offset
                val code = listOf(100, 200, 300)[(abs(lon).toInt() + offset) % 3]
                JSONObject().put("Date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time))
                    .put("Weather", JSONObject().put("Code", code.toString()))
                    .put("Temp", JSONObject().put("Max", max.toString()).put("Min", (max - 8).toString()))
                    .put("Precip", (code / 10).toString())
                    .also { day.add(Calendar.DAY_OF_MONTH, 1) }
            })
            StandInResponse(200, JSONObject().put("Url", "https://weather.portal.example/?lat=$lat&lon=$lon").put("Day", days).toString())
        }
        // one channel a category: its name (the file asked for) in each of three items
        StandInServer.route(null, "/rss/topics/") { request ->
            val category = request.path.substringAfterLast('/').removeSuffix(".xml")
            val date = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(Calendar.getInstance().time)
            val items = (1..3).joinToString("") {
                "<item><title>$category news $it</title><link>https://news.portal.example/articles/$category-$it</link><pubDate>$date</pubDate></item>"
            }
            StandInResponse(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>$category</title>$items</channel></rss>",
                "application/rss+xml; charset=utf-8")
        }
        // today's ranking of the twelve signs, turned by the day of the year
        StandInServer.route(null, "/api/horoscope/today") { _ ->
            val today = Calendar.getInstance()
            val shift = today.get(Calendar.DAY_OF_YEAR) % zodiacs.size
            val date = SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(today.time)
            val result = JSONArray(zodiacs.mapIndexed { index, zodiac ->
                val rank = (index + shift) % zodiacs.size + 1
                JSONObject().put("zodiac", zodiac).put("ranking", rank.toString()).put("date", date)
                    .put("total_score", (100 - rank * 5).toString())
                    .put("lucky_item", luckyItems[rank % luckyItems.size]).put("lucky_color", luckyColors[index % luckyColors.size])
                    .put("url", "https://fortune.line.me/horoscope/${zodiac.lowercase()}")
            })
            StandInResponse(200, JSONObject().put("result", result).toString())
        }
    }
}
