/*
 * Gson model of recognized text: rectangles as float lists, per-item texts, validity flags and a
 * success flag.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Result(
    @SerializedName("rects")
    val rects: ArrayList<ArrayList<Float>>,
    @SerializedName("success")
    val isSuccess: Boolean,
    @SerializedName("texts")
    val texts: ArrayList<String>,
    @SerializedName("occ_valid")
    val occValid: ArrayList<Boolean>) {

    /**
     * Drops any null entries and joins the rest with no separator, so ["ab", "cd"] gives "abcd".
     */
    fun textString() = texts.filterNotNull().joinToString("")
}
