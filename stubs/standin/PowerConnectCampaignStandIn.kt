// Stand-in for the maker's power-connect campaign feed, which can't be had: answers on the loopback
// StandInServer in the JSON shape PowerConnectResponseParser reads. One campaign a week (Monday to
// Sunday) with a notification shown when the charger is plugged in.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object PowerConnectCampaignStandIn {
    fun register() {
        StandInServer.route(null, "/dl/browser/android/power_connect_campaign.json") { _ ->
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
            val week = Calendar.getInstance().apply {
                firstDayOfWeek = Calendar.MONDAY
                set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
            }
            val start = format.format(week.time)
            week.add(Calendar.DATE, 7); week.add(Calendar.SECOND, -1)
            val id = "charge_" + start.take(10)
            val notification = JSONObject().put("title", "Charging? Read the news")
                .put("message", "This week's picks while your phone charges").put("ticker", "While charging")
                .put("link_url", "https://news.example/campaign/$id").put("summary_text", "Campaign")
            val item = JSONObject().put("id", id).put("start_date", start).put("end_date", format.format(week.time))
                .put("notification", notification)
            StandInResponse(200, JSONObject().put("items", JSONArray().put(item)).put("random", JSONArray()).toString())
        }
    }
}
