/*
 * Gson model for the weather index response. A null resultSet marks the error instance, which is
 * built for a null json or a null Gson result.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data

import androidx.annotation.Keep

import com.google.gson.GsonBuilder

import com.google.gson.annotations.SerializedName

import jp.co.weltalin.android.ybrowser.search_by_camera.api.CameraSearchApiResult

@Keep
data class WashingMarkWeatherIndexApiResult(
    @SerializedName("ResultSet")
    val resultSet: ResultSet?
) : CameraSearchApiResult {
    /**
     * Returns null when resultSet or its result is null, and true only for an empty result, so
     * callers must handle null separately from false.
     */
    fun isError(): Boolean? = resultSet?.result?.isEmpty()

    companion object {
        @Keep
        fun createErrorInstance(): WashingMarkWeatherIndexApiResult = WashingMarkWeatherIndexApiResult(
            null
        )

        @Keep
        fun fromJson(json: String?): WashingMarkWeatherIndexApiResult {
            return if (json == null) {
                createErrorInstance()
            } else {
                GsonBuilder().create().fromJson(json, WashingMarkWeatherIndexApiResult::class.java)
                    ?: createErrorInstance()
            }
        }
    }
}
