/*
 * One alternative match from the candidates list, with two name builders that differ in which
 * parts they use.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.car

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 車候補
 * @param brand メーカー
 * @param model 車種
 * @param fullModelChange 型式
 */
@Keep
data class CarCandidate(
    @SerializedName("model") val model: String,
    @SerializedName("brand") val brand: String,
    @SerializedName("fullModelChange") val fullModelChange: String,
    @SerializedName("nowOn") val nowOn: Int,
    @SerializedName("distance") val distance: Double
){
    fun createDisplayName(): String {
        // Brand is left out here; trim removes the edge space when model or fullModelChange is
        // empty.
        return "$model $fullModelChange".trim()
    }
    @Keep
    fun createFullName(): String {
        return listOf(this.brand, this.model, this.fullModelChange)
            .filter { it.isNotBlank() }
            .joinToString(" ").trim()
    }

}
