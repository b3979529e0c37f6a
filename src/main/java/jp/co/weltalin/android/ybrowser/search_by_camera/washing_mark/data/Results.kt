/*
 * Maps a recognised symbol code with its reliability score. validate accepts a score of at least
 * 0.1, so 0.1 passes and 0.09 fails.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Results(
    @SerializedName("symbol")
    val symbol: Int,
    @SerializedName("reliability")
    val reliability: Float
) {
    fun validate(): Boolean {
        return reliability >= THRESHOLD_MIN_RELIABILITY
    }

    companion object {
        private const val THRESHOLD_MIN_RELIABILITY = 0.1f
    }
}
