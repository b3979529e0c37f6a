// Stand-in for the maker's notification-permit file (the switchboard the app reads to know which
// notifications and features it may use), which can't be had: served on the loopback StandInServer
// in the list shape NotificationPermitParser reads, in its plainest working form: every switch the
// app reads is on. The answer's X-Area-Type header is the area the GDPR check reads: the system
// property ybrowser.standin.area, "gdpr" for the GDPR area, else the available area.
package standin

import org.json.JSONArray
import org.json.JSONObject

object NotificationPermitStandIn {
    private const val AREA_PROPERTY = "ybrowser.standin.area"
    private val permitted = listOf(
        "buzz_notification", "pickuprank_notification", "default_notification", "fortune_notification",
        "camera_search", "camera_search_suggest_banner", "camera_search_suggest_banner_external",
        "security_check_2", "search_link_2", "search_link_chie", "query_rank_image", "query_rank_video", "gdpr_sdk",
    )

    fun register() {
        StandInServer.route(null, "/dl/browser/android/notification_permit.json") { _ ->
            val permit = JSONObject()
            permitted.forEach { permit.put(it, "1") }
            val area = if (System.getProperty(AREA_PROPERTY) == "gdpr") "1" else "0"
            StandInResponse(200, JSONObject().put("items", JSONArray().put(permit)).toString(), headers = mapOf("X-Area-Type" to area))
        }
    }
}
