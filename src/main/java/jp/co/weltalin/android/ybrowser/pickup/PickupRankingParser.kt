/*
 * Turns the ranking JSON into PickupRankingData, reading titles from PickUpBurstRanking.Result and
 * the update time from PickUpBurstRanking.LastUpdateTime. A null string or a JSONException yields
 * the empty default.
 */
package jp.co.weltalin.android.ybrowser.pickup

import jp.co.weltalin.android.ybrowser.util.DateFormats

import jp.co.weltalin.android.ybrowser.util.ErrorLogger

import org.json.JSONException
import org.json.JSONObject

internal object PickupRankingParser {
    @JvmStatic
    fun parseRanking(jsonString: String?): PickupRankingData {
        if (jsonString == null) return PickupRankingData()

        return try {
            val json = JSONObject(jsonString)

            val resultsArray = json.getJSONObject("PickUpBurstRanking").getJSONArray("Result")
                ?: return PickupRankingData()
            val lastUpdateTime = json.getJSONObject("PickUpBurstRanking").getString("LastUpdateTime")
            // LastUpdateTime is read as an RFC 822 date string and stored as its epoch time value.
            val timeInEpoch = DateFormats().rfc822Format.parse(lastUpdateTime).time
            // Array order is kept: Result [{"Title":"a"},{"Title":"b"}] gives [a, b], and an entry
            // without Title throws and empties the whole result.
            val resultList = (0 until resultsArray.length()).map { index ->
                resultsArray.getJSONObject(index).getString("Title")
            }.filterNotNull().toList()
            PickupRankingData(timeInEpoch, resultList)
        } catch (e: JSONException) {
            ErrorLogger.d(e)
            PickupRankingData()
        }
    }
}
