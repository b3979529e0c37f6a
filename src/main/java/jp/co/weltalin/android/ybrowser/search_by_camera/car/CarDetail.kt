/*
 * Car specification details, with presence checks that hasAnyDetail combines to decide whether any
 * detail exists.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.car

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 車詳細
 */
@Keep
data class CarDetail(
    @SerializedName("price") val price: String?,
    @SerializedName("dimensions") val dimensions: String?,
    @SerializedName("fuelConsumption") val fuelConsumption: String?,
    @SerializedName("actualFuelConsumption") val actualFuelConsumption: String?,
    @SerializedName("capacity") val capacity: String?,
    @SerializedName("displacement") val displacement: String?,
    @SerializedName("allAroundViewUrl") val allAroundViewUrl: String?,
    @SerializedName("grades") val grades: List<Grade>
) {
    /**
     * 各詳細をいずれかもっているか
     */
    fun hasAnyDetail(): Boolean {
        // True when any spec string or the 360-degree view URL is present; the URL check runs only
        // if no spec matched.
        return hasAnySpecification() || hasAroundViewUrl()
    }

    /**
     * 基本情報をいずれかもっているか
     */
    fun hasAnySpecification(): Boolean {
        // Specs count as present when non-empty, so a whitespace-only value counts, unlike the
        // blank test used for the URL below.
        return listOf(price, dimensions, fuelConsumption, actualFuelConsumption, capacity, displacement).any{ !it.isNullOrEmpty()}
    }

    /**
     * 360度画像URLを持っているか
     */
    fun hasAroundViewUrl(): Boolean {
        return !allAroundViewUrl.isNullOrBlank()
    }
}
