// Stand-in for the maker's notification-permit file (the switchboard the app reads to know which
// notifications and features it may use), which can't be had: served on the loopback StandInServer
// in the list shape NotificationPermitParser reads, in its plainest working form: the app's
// notifications (buzz words, pickup ranking, default browser, fortune), camera search and the query
// rankings are permitted, everything else stays off.
package standin

import org.json.JSONArray
import org.json.JSONObject

object NotificationPermitStandIn {
    private val permitted = listOf(
        "buzz_notification", "pickuprank_notification", "default_notification", "fortune_notification",
        "camera_search", "query_rank_image", "query_rank_video",
    )

    fun register() {
        StandInServer.route(null, "/dl/browser/android/notification_permit.json") { _ ->
            val permit = JSONObject()
            permitted.forEach { permit.put(it, "1") }
            StandInResponse(200, JSONObject().put("items", JSONArray().put(permit)).toString())
        }
    }
}
