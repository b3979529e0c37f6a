/*
 * Gson model of the ranking's conditions, and toWords reads only date from it.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import androidx.annotation.Keep

@Keep
internal data class Condition(
    @com.google.gson.annotations.SerializedName("category") val category: String,
    @com.google.gson.annotations.SerializedName("span") val span: Int,
    @com.google.gson.annotations.SerializedName("date") val date: String,
    @com.google.gson.annotations.SerializedName("prop") val prop: String
)
