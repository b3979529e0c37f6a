/*
 * Holds one weather entry as Gson reads it from JSON. Each property is bound to its JSON key
 * through SerializedName.
 */
package jp.co.weltalin.android.ybrowser.appwidget.weathers.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a missing key stays null. The prob_precip
 * key fills rainyPercent.
 */
@Keep
data class Weather(
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("url")
        var url: String? = null,
        @SerializedName("date")
        var date: String? = null,
        @SerializedName("weather_code")
        var weatherCode: String? = null,
        @SerializedName("temp_max")
        var tempMax: String? = null,
        @SerializedName("temp_min")
        var tempMin: String? = null,
        @SerializedName("prob_precip")
        var rainyPercent: String? = null)
