/*
 * Top level of the Gson-mapped response: three Int counters and the Result list. The counters are
 * primitive Ints, so an absent key leaves them 0 rather than null.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResultSet(
    @SerializedName("totalResultsAvailable")
    val totalResultsAvailable: Int,
    @SerializedName("totalResultsReturned")
    val totalResultsReturned: Int,
    @SerializedName("firstResultPosition")
    val firstResultPosition: Int,
    @SerializedName("Result")
    val result: List<Result>?
)
