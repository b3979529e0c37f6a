// Stand-in for the maker's coupon promotion feed, which can't be had: answers on the loopback
// StandInServer in the JSON shape CouponPromoParser reads. One coupon a day, delivered from
// yesterday to a week ahead, to be notified at the next full hour after the request.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CouponPromoStandIn {
    private const val DAY = 24 * 60 * 60 * 1000L

    fun register() {
        StandInServer.route(null, "/ybrowser/coupon_promo.json") { _ ->
            val now = System.currentTimeMillis()
            val rfc3339 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
            val nextHour = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 1) }.get(Calendar.HOUR_OF_DAY)
            val id = (now / DAY % 100_000).toString()
            val coupon = JSONObject().put("id", id)
                .put("notificationTitle", "Coupon of the day").put("notificationMessage", "10% off with coupon $id")
                .put("notificationTicker", "A coupon arrived").put("notifyTime", "%02d:00".format(nextHour))
                .put("linkUrl", "https://shopping.example/coupon/$id")
                .put("notifyStartDate", rfc3339.format(now - DAY)).put("notifyEndDate", rfc3339.format(now + 7 * DAY))
                .put("exclusive", JSONArray()).put("onlyLogin", "false").put("type", "normal").put("normal", "").put("large", "")
            StandInResponse(200, JSONObject().put("items", JSONArray(listOf(coupon))).toString())
        }
    }
}
