/*
 * Gson model holding the list of entities found under "entityList".
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Asagi(
    @SerializedName("entityList")
    val entityList: ArrayList<AsagiEntity>
)
