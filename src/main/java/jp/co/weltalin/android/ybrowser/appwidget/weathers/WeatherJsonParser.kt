/*
 * Turns a forecast JSON string into its first three days as Weather objects, and each object also
 * carries the top-level Url.
 */
package jp.co.weltalin.android.ybrowser.appwidget.weathers

import android.annotation.SuppressLint
import jp.co.weltalin.android.ybrowser.appwidget.weathers.model.Weather
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("VisibleForTests")
internal object WeatherJsonParser {

    /**
     * Optional fields become empty strings when absent, but a missing Weather or Temp object
     * throws JSONException, which parse catches.
     */
    private fun parseDay(url: String, dayJson: JSONObject): Weather {
        return Weather().also { weather ->
            weather.url = url
            weather.date = dayJson.optString("Date")
            weather.weatherCode = dayJson.getJSONObject("Weather").optString("Code")
            dayJson.getJSONObject("Temp").also {
                weather.tempMax = it.optString("Max")
                weather.tempMin = it.optString("Min")
            }
            weather.rainyPercent = dayJson.optString("Precip")
        }
    }

    /**
     * Reads exactly three entries: a Day array with fewer than three throws, which makes parse
     * return null, and any later entries are ignored.
     */
    private fun parseDays(url: String, daysJson: JSONArray): Array<Weather> {
        return (0 until 3).map {
            parseDay(url, daysJson.getJSONObject(it))
        }.toTypedArray()
    }

    /**
     * Returns null for null input and for any JSONException, after logging the error; otherwise it
     * returns a three-element array.
     */
    fun parse(json: String?): Array<Weather>? {
        if (json == null) return null
        try {
            return JSONObject(json).let {
                parseDays(it.optString("Url"), it.getJSONArray("Day"))
            }
        } catch (e: JSONException) {
            ErrorLogger.log(e)
        }
        return null
    }
}
