/*
 * Gson model for the API response. parseFromJson returns only the inner "ResultSet" object. That
 * result is null when the key is absent or when Gson returns null, as it does for empty input, and
 * malformed JSON makes Gson throw.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

@Keep
data class CampaignResponse(
    @SerializedName("ResultSet") val resultSet: ResultSet?
) {

    companion object {

        @Keep
        fun parseFromJson(json: String): ResultSet? {
            return GsonBuilder().create().fromJson(json, CampaignResponse::class.java)?.resultSet
        }

        @Keep
        fun createErrorInstance() : ResultSet {
            // Code, message and result are all null. Since the code is not "TRS000",
            // TransitionApiMergeIfNeedCallback treats this as a failed request.
            return ResultSet(null, null, null)
        }
    }
}
