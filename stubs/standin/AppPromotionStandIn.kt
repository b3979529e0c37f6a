// Stand-in for the maker's app-promotion feed (the app shown after a cache cleaning), which can't be
// had: answers on the loopback StandInServer in the JSON shape AppPromotionParser reads, in its
// plainest working form: one promotion a week (Monday to Sunday), leading to the promoted app's store
// page, hidden while that app is installed; no pictures (the dialog keeps its placeholders).
package standin

import org.json.JSONArray
import org.json.JSONObject

object AppPromotionStandIn {
    private const val PROMOTED = "jp.example.buzzcamera"

    fun register() {
        StandInServer.route(null, "/ybrowser/after_optimize.json") { _ ->
            val (id, start, end) = AnnouncementStandIn.thisWeek()
            val item = JSONObject().put("id", "promotion-$id").put("start_date", start).put("end_date", end)
                .put("title", "Buzz Camera").put("message", "Cleaned up! Try the camera that finds what's trending.")
                .put("link_url", "https://play.google.com/store/apps/details?id=$PROMOTED").put("button_text", "Get it")
                .put("exclusive", JSONArray(listOf(PROMOTED)))
            StandInResponse(200, JSONObject().put("items", JSONArray(listOf(item))).toString())
        }
    }
}
