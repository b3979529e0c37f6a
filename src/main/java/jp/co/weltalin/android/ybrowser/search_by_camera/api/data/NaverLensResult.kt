package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Similar images of a picture, with the words guessed from it.
 */
@Keep
data class NaverLensResult(
    @SerializedName("results") val results: List<NaverLensItem> = emptyList(),
    @SerializedName("textGuess") val textGuess: String?
)
