/*
 * Turns a JSON string into CouponPromoData through JsonHelper and attaches the raw string to the
 * result, which CouponPromoStorage.save later writes back; null input, an unsuccessful conversion
 * or a JSONException yields null.
 */
package jp.co.weltalin.android.ybrowser.coupon

import com.google.gson.reflect.TypeToken
import jp.co.weltalin.android.ybrowser.common.JsonHelper
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import org.json.JSONException

object CouponPromoParser {

    /**
     * The subclass fixes CouponPromoData as the type handed to fromJsonType.
     */
    private class CouponPromoTypeToken: TypeToken<CouponPromoData>()

    fun parse(jsonString: String?): CouponPromoData? {
        jsonString ?: return null
        return try {
            val typeToken = CouponPromoTypeToken()
            JsonHelper.fromJsonType<CouponPromoData>(jsonString, typeToken.type)
                .let {
                    // The pair's second element flags success, and the first element is cast only
                    // in that case.
                    if (it.second) {
                        (it.first as CouponPromoData).apply { this.jsonString = jsonString }
                    } else {
                        null
                    }
                }
        } catch (e: JSONException) {
            ErrorLogger.report(e)
            null
        }
    }

}
