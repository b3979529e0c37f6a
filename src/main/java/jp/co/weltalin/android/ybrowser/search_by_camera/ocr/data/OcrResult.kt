/*
 * Gson model of a full response, with optional ocr and asagi sections.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OcrResult(
    @SerializedName("ocr")
    val ocr: Ocr?,
    @SerializedName("asagi")
    val asagi: Asagi?)
