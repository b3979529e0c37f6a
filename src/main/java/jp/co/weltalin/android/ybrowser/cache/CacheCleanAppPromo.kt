/*
 * Holds one clean-app promotion entry that Gson fills from JSON keys mapped by SerializedName;
 * every field may be null.
 */
package jp.co.weltalin.android.ybrowser.cache

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * クリーンアプリプロモーション画像の情報
 */
@Keep
data class CacheCleanAppPromo(
        @field:SerializedName("id") val id: String?,
        @field:SerializedName("package_name") val packageName: String?,
        @field:SerializedName("start_date") val startDate: String?,
        @field:SerializedName("end_date") val endDate: String?,
        @field:SerializedName("url") val url: String?,
        @field:SerializedName("xxh_image_url") val imageUrl: String?) {
    /**
     * startDate and endDate are not checked. An empty or null id, package name, url or image URL
     * disables the entry.
     */
    fun isDisable(): Boolean {
        return id.isNullOrEmpty() || packageName.isNullOrEmpty() || url.isNullOrEmpty() || imageUrl.isNullOrEmpty()
    }
}
