/*
 * Holds a detailed landmark search result parsed from JSON with Gson. A null input or a null parse
 * gives an instance whose two fields are both null.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.landmark

import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.ybrowser.search_by_camera.api.CameraSearchApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.YspaUnit

@Keep
data class DetailedLandmarkApiResult constructor (
    @SerializedName("lip_searcher")
    val lipSearcher: LipSearcher?,
    @SerializedName("yspa_unit")
    val yspaUnit: YspaUnit?
) : CameraSearchApiResult {

    fun isError(): Boolean {
        // An instance counts as an error only when both parts are absent; either part being
        // present is enough to make it not an error.
        return lipSearcher == null && yspaUnit == null
    }

    companion object {
        @Keep
        fun createErrorInstance(): DetailedLandmarkApiResult {
            return DetailedLandmarkApiResult(null, null)
        }

        @Keep
        fun fromJson(json: String?): DetailedLandmarkApiResult {
            if (json == null) {
                return createErrorInstance()
            }
            val gson = GsonBuilder().create()
            // Gson yields null for empty input, which also falls back to the error instance.
            return gson.fromJson(json, DetailedLandmarkApiResult::class.java) ?: createErrorInstance()
        }
    }
}
