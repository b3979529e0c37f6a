// Stand-in for the maker's pickup (trending words) ranking API, which can't be had: answers on the
// loopback StandInServer in the JSON shape PickupRankingParser reads. The ranking is a small word
// list turned by the hour, updated at the top of each hour.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object PickupRankingStandIn {
    private val words = listOf(
        "weather", "news today", "train delays", "recipe curry", "tokyo tower",
        "music ranking", "translate", "map", "typhoon", "holiday sale",
    )

    fun register() {
        StandInServer.route(null, "/v1/hub/pickup_ranking") { _ ->
            val hour = Calendar.getInstance().apply {
                set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }
            val shift = hour.get(Calendar.HOUR_OF_DAY) % words.size
            val ranking = words.drop(shift) + words.take(shift)
            val updated = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(hour.time)
            val result = JSONArray(ranking.map { JSONObject().put("Title", it) })
            val body = JSONObject().put("PickUpBurstRanking", JSONObject().put("LastUpdateTime", updated).put("Result", result))
            StandInResponse(200, body.toString())
        }
    }
}
