/*
 * Maps one entry of the response's Result array: codes, names, a URL and an Item list, which in
 * turn holds Day lists. Every field is nullable, so callers must handle absent keys.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Result(
    @SerializedName("JisCode")
    val jisCode: String?,
    @SerializedName("Code")
    val code: String?,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("PointName")
    val pointName: String?,
    @SerializedName("ClimeCode")
    val climeCode: String?,
    @SerializedName("PrefCode")
    val prefCode: String?,
    @SerializedName("Url")
    val url: String?,
    @SerializedName("Item")
    val item: List<Item>?
)
