/*
 * Car recognition result parsed from JSON with Gson, with helpers that build name text and filter
 * candidates. fromJson turns a null string or a null parse result into the all-null error
 * instance, so callers always get an object and check hasContents for brand or model.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.car

import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.ybrowser.search_by_camera.api.CameraSearchApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.ImageSearch
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.YspaUnit

/**
 * 車API検索結果
 */
@Keep
data class CarApiResult(
    @SerializedName("model") val model: String?,
    @SerializedName("brand") val brand: String?,
    @SerializedName("fullModelChange") val fullModelChange: String?,
    @SerializedName("nowOn") val nowOn: Int?,
    @SerializedName("distance") val distance: Double?,
    @SerializedName("image_search") val imageSearch: ImageSearch?,
    @SerializedName("car_detail") val carDetail: CarDetail?,
    @SerializedName("yspa_unit") val yspaUnit: YspaUnit?,
    @SerializedName("candidates") val candidates: List<CarCandidate>?
) : CameraSearchApiResult {
    @Keep
    fun createDisplayName(): String {
        // Null parts become empty strings and trim drops the spare space: brand null, model "X"
        // gives "X"; both null gives "".
        val tmpBrand = this.brand ?: ""
        val tmpModel = this.model ?: ""
        return "$tmpBrand $tmpModel".trim()
    }

    @Keep
    fun createFullName(): String {
        // Null or blank parts are skipped before joining, so brand "A", model null,
        // fullModelChange "B" gives "A B".
        return listOf(this.brand, this.model, this.fullModelChange)
            .filter { !it.isNullOrBlank() }
            .joinToString(" ").trim()
    }

    @Keep
    fun getFilteredCandidates(): List<CarCandidate> {
        // Keeps only candidates whose brand, model and fullModelChange are all non-empty; a null
        // list yields an empty list.
        return this.candidates?.filter { candidate ->
            !candidate.brand.isNullOrEmpty() && !candidate.model.isNullOrEmpty() && !candidate.fullModelChange.isNullOrEmpty()
        } ?: listOf()
    }
    @Keep
    fun hasContents(): Boolean {
        // False for the error instance built below.
        return !this.model.isNullOrEmpty() || !this.brand.isNullOrEmpty()
    }

    companion object {
        @Keep
        fun createErrorInstance(): CarApiResult {
            return CarApiResult(null, null, null, null, null, null, null, null, null)
        }
        @Keep
        fun fromJson(json: String?): CarApiResult {
            if (json == null) {
                return createErrorInstance()
            }

            return GsonBuilder().create().fromJson(json, CarApiResult::class.java) ?: createErrorInstance()
        }
    }
}
