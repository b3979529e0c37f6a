/*
 * Downloads the promo feed as text and turns it into CouponPromoData. fetch returns a Single that
 * runs the HTTP request on the io scheduler and hands the body to CouponPromoParser. When the
 * request yields no body, fromCallable's null result makes the Single signal an error. When
 * parsing returns null, the Single fails with IllegalStateException, so the caller sees either
 * case only as an error.
 */
package jp.co.weltalin.android.ybrowser.coupon

import android.content.Context
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import okhttp3.Request
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * プロモ情報をHTTPで取得
 */
class CouponPromoLoader(context: Context) {

    private val feedUrl = context.getString(R.string.coupon_promo_feed_url)
    private val httpClient = HttpClientProvider.getClientWithTimeout(5000, TimeUnit.MILLISECONDS)

    fun fetch(feedUrl: String? = null): Single<CouponPromoData> {

        // A null argument falls back to the feed URL read from resources.
        val url = feedUrl ?: this.feedUrl

        return Single
            .fromCallable { requestCouponPromo(url) }
            .map { CouponPromoParser.parse(it) ?: throw IllegalStateException("no coupon promo data") }
            .subscribeOn(Schedulers.io())
    }

    private fun requestCouponPromo(feedUrl: String): String? {
        return try {
            val request = Request.Builder()
                .url(feedUrl)
                .build()
            val response = httpClient.newCall(request).execute() ?: return null
            response.use {
                // A non-successful status and an absent body both yield null, and use closes the
                // response either way.
                if (response.isSuccessful) {
                    response.body?.string()
                } else {
                    null
                }
            }
        } catch (e: IOException) {
            ErrorLogger.log(e)
            null
        }
    }
}
