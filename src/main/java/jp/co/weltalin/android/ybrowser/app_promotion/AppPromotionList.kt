/*
 * Wraps the feed's items array and exposes only its first entry.
 */
package jp.co.weltalin.android.ybrowser.app_promotion

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * お知らせデータのリスト.
 */
@Keep
class AppPromotionList(
        @SerializedName("items")
        private val items: List<AppPromotionData>?
) {
    /**
     * Expects a non-empty list, which isValid confirms before the parser calls this.
     */
    fun firstPromoteInfo(): AppPromotionData? {
        return items?.get(0)
    }

    val isValid: Boolean
        get() = items?.isEmpty() == false
}
