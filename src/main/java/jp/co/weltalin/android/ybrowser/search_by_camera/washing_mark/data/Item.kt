/*
 * Maps one JSON Item object, whose Day array becomes the day list. Gson leaves any absent key as
 * null.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Item(
    @SerializedName("Code")
    val code: String?,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("RefTime")
    val refTime: String?,
    @SerializedName("Day")
    val day: List<Day>?
)
