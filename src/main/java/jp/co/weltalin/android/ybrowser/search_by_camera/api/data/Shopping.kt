package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A product found for a detection. [gender] is the index of a GenderFilter, [price] in yen.
 */
@Keep
data class Shopping(
    @SerializedName("name") val name: String?,
    @SerializedName("price") val price: Int,
    @SerializedName("gender") val gender: Int,
    @SerializedName("image") val image: String?,
    @SerializedName("imageId") val imageId: String?,
    @SerializedName("updated") val updated: Long,
    @SerializedName("storeName") val storeName: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("searchCommerceUrl") val searchCommerceUrl: String?,
    @SerializedName("productCount") val productCount: Int,
    @SerializedName("storeIconIdList") val storeIconIdList: List<Int?> = emptyList()
) {
    /**
     * Prices are compared only when the product is sold by more than one store.
     */
    fun shouldShowCompare(): Boolean = productCount > 1 && searchCommerceUrl != null
}
