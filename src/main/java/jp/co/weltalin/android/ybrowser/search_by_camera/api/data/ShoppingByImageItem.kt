package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The body of a shopping-by-image response: what was detected and the products found.
 */
@Keep
data class ShoppingByImageItem(
    @SerializedName("detection") val detection: List<Detection>?,
    @SerializedName("shopping") val shopping: List<Shopping>?
)
