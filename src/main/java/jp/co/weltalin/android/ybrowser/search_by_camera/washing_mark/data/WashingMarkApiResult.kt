/*
 * Parses the washing-mark recognition JSON with Gson and keeps only result entries whose
 * validate() returns true. A null json, a null Gson result or a missing results list all give the
 * error instance, whose results is null.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data

import androidx.annotation.Keep

import com.google.gson.GsonBuilder

import com.google.gson.annotations.SerializedName

import jp.co.weltalin.android.ybrowser.search_by_camera.api.CameraSearchApiResult

@Keep
data class WashingMarkApiResult(
    @SerializedName("results")
    val results: List<Results>?
) : CameraSearchApiResult {
    companion object {
        @Keep
        fun createErrorInstance(): WashingMarkApiResult = WashingMarkApiResult(null)

        @Keep
        fun fromJson(json: String?): WashingMarkApiResult {
            return if (json == null) createErrorInstance()
            else GsonBuilder().create().fromJson(json, WashingMarkApiResult::class.java)?.results?.run {
                // Non-null results are rebuilt from the filtered list, so the list may be empty
                // but is never null here.
                WashingMarkApiResult(filter { it.validate() })
            } ?: createErrorInstance()
        }
    }
}
