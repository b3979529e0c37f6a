package jp.co.weltalin.android.ybrowser.search_by_camera.car

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * グレード情報
 */
@Keep
data class Grade(
    @SerializedName("name") val name: String,
    @SerializedName("url") val url: String,
)
