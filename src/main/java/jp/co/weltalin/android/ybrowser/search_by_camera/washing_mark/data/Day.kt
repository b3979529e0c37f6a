/*
 * Holds one day's entry of a Gson-mapped response. Each field reads the capitalised JSON key shown
 * and is null when that key is absent.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Day(
    @SerializedName("Date")
    val date: String?,
    @SerializedName("Value")
    val value: String?,
    @SerializedName("TelopDetail")
    val telopDetail: String?,
    @SerializedName("TelopSimple")
    val telopSimple: String?
)
