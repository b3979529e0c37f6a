// Stand-in for the maker's app-promotion feed (the app shown after a cache cleaning), which can't be
// had: answers on the loopback StandInServer in the JSON shape AppPromotionParser reads, in its
// plainest working form: one promotion a week (Monday to Sunday), leading to the promoted app's store
// page, hidden while that app is installed; no pictures (the dialog keeps its placeholders).
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object AppPromotionStandIn {
    private const val PROMOTED = "jp.example.buzzcamera"

    fun register() {
        StandInServer.route(null, "/ybrowser/after_optimize.json") { _ ->
            val week = Calendar.getInstance().apply {
                firstDayOfWeek = Calendar.MONDAY
                set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
            }
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN)
            val id = SimpleDateFormat("yyyyww", Locale.US).format(week.time)
            val start = format.format(week.time)
            val end = format.format(week.apply { add(Calendar.DATE, 7); add(Calendar.SECOND, -1) }.time)
            val item = JSONObject().put("id", "promotion-$id").put("start_date", start).put("end_date", end)
                .put("title", "Buzz Camera").put("message", "Cleaned up! Try the camera that finds what's trending.")
                .put("link_url", "https://play.google.com/store/apps/details?id=$PROMOTED").put("button_text", "Get it")
                .put("exclusive", JSONArray(listOf(PROMOTED)))
            StandInResponse(200, JSONObject().put("items", JSONArray(listOf(item))).toString())
        }
    }
}
