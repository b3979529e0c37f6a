/*
 * Gson model of the OCR section of a response: a nullable recognition result and the processing
 * time.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Ocr(
    @SerializedName("result")
    val result: Result?,
    @SerializedName("proc_time")
    val procTime: Float)
