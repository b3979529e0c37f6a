/*
 * Keeps the latest coupon promo JSON as coupon.json in a "coupon" DownloadFileStore and reads it
 * back through CouponPromoParser. Data handed to save should come from parse, because save writes
 * the raw jsonString that the parser attached.
 */
package jp.co.weltalin.android.ybrowser.coupon

import android.content.Context
import java.io.ByteArrayInputStream
import jp.co.weltalin.android.ybrowser.util.DownloadFileStore
import jp.co.weltalin.android.ybrowser.util.StreamUtils
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import org.json.JSONException

class CouponPromoStorage(context: Context) {

    private val store = DownloadFileStore(context, "coupon")

    fun load(): CouponPromoData? {
        val data = store.openInputStream("coupon.json", true)
        // When readAsString yields null, load returns null without parsing.
        val jsonString = StreamUtils.readAsString(data) ?: return null

        return try {
            CouponPromoParser.parse(jsonString)
        } catch (e: JSONException) {
            ErrorLogger.log(e)
            null
        }
    }

    fun save(couponPromoData: CouponPromoData) {
        val inputStream = ByteArrayInputStream(couponPromoData.jsonString?.toByteArray())
        store.writeFile("coupon.json", true, inputStream)
    }

    companion object

}
