/*
 * Holds a landmark recognition result with up to three name candidates plus related search data,
 * parsed from JSON with Gson. A null input or a null parse yields an all-null instance.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.landmark

import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.ybrowser.search_by_camera.api.CameraSearchApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.ImageSearch
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.YspaUnit

@Keep
data class LandmarkApiResult(
    @SerializedName("name")
    val name: String?,
    @SerializedName("name_2nd_candidate")
    val nameSecond: String?,
    @SerializedName("name_3rd_candidate")
    val nameThird: String?,
    @SerializedName("lip_searcher")
    val lipSearcher: LipSearcher?,
    @SerializedName("image_search")
    val imageSearch: ImageSearch?,
    @SerializedName("image_search_query")
    val imageSearchQuery: String?,
    @SerializedName("yspa_unit")
    val yspaUnit: YspaUnit?
) : CameraSearchApiResult {

    fun hasContents(): Boolean {
        // Only a non-null, non-empty first name counts, so an all-null error instance reports no
        // contents, while a name made only of spaces still counts.
        return name?.isNotEmpty() ?: false
    }

    fun similarNames(): List<String> {
        // Keeps the second and third candidates in that order and drops null or blank ones: a
        // second of " " and a third of "Tower" give ["Tower"].
        return listOf(nameSecond, nameThird).mapNotNull {
            if (it.isNullOrBlank()) {
                null
            } else {
                it
            }
        }
    }

    companion object {
        @Keep
        fun createErrorInstance(): LandmarkApiResult {
            return LandmarkApiResult(null, null, null, null, null, null, null)
        }

        @Keep
        fun fromJson(json: String?): LandmarkApiResult {
            if (json == null) {
                return createErrorInstance()
            }
            val gson = GsonBuilder().create()
            // Gson yields null for empty input, which also falls back to the error instance.
            return gson.fromJson(json, LandmarkApiResult::class.java) ?: createErrorInstance()
        }
    }
}
