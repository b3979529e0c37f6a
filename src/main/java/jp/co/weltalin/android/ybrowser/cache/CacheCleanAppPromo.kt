package jp.co.weltalin.android.ybrowser.cache

import androidx.annotation.Keep
import i8.c_2

/**
 * クリーンアプリプロモーション画像の情報
 */
@Keep
data class CacheCleanAppPromo(
        @field:c_2("id") val id: String?,
        @field:c_2("package_name") val packageName: String?,
        @field:c_2("start_date") val startDate: String?,
        @field:c_2("end_date") val endDate: String?,
        @field:c_2("url") val url: String?,
        @field:c_2("xxh_image_url") val imageUrl: String?) {
    /**
     * This is true when any field needed to show the promo is null or empty. startDate and endDate
     * are not checked.
     */
    fun isDisable(): Boolean {
        return id.isNullOrEmpty() || packageName.isNullOrEmpty() || url.isNullOrEmpty() || imageUrl.isNullOrEmpty()
    }
}
