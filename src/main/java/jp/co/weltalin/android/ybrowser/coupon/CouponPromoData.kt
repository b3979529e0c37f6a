/*
 * Carries the list of promo notification items read from the items key, plus a jsonString field
 * that starts as null.
 */
package jp.co.weltalin.android.ybrowser.coupon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * クーポンプロモJSONデータ
 */
@Keep
class CouponPromoData(items: List<CouponPromoNotificationInfo>?) {

    @SerializedName("items")
    var items: List<CouponPromoNotificationInfo>? = items
    var jsonString: String? = null
}
