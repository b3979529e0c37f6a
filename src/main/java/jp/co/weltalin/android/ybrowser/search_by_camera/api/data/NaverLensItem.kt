package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A similar web image: its page [link], [thumbnail], size and [timestamp] in seconds.
 */
@Keep
data class NaverLensItem(
    @SerializedName("title") val title: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("thumbnail") val thumbnail: String?,
    @SerializedName("domain") val domain: String?,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int,
    @SerializedName("timestamp") val timestamp: Long
)
