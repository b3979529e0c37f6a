/*
 * Fetches the promotion feed off the main thread and passes the first parsed entry to a callback
 * on the main thread. It also builds an AppPromotionCache by downloading the entry's image and
 * icon synchronously. createCache expects data already delivered by invoke, and it must run on a
 * background thread because it makes blocking network calls.
 */
package jp.co.weltalin.android.ybrowser.app_promotion

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.Request
import timber.log.Timber

class AppPromotionDataFetcher(context: Context) {
    private val service = AppPromotionService(context)
    /**
     * OkHttpの処理を内包するためIOスレッドで実行してください.
     */
    private fun downloadBitmap(url: String?): Bitmap? {
        url ?: return null
        return HttpClientProvider.getClient()
                .newCall(Request.Builder().url(url).build())
                .execute()
                .use {
                    // A failed status or a missing body yields null, and use closes the response
                    // on every path.
                    return if (!it.isSuccessful || it.body == null)
                        null
                    else
                        return BitmapFactory.decodeStream(it.body?.byteStream())
                }
    }
    /**
     * 指定されたURLから画像を取得し、キャッシュに格納.
     */
    private fun preloadImage(imageUrl: String?, info: AppPromotionCache) {
        downloadBitmap(imageUrl)?.let {
            info.cacheBitmap(imageUrl, it)
        }
    }
    fun invoke(callback: (AppPromotionData) -> Unit): Disposable {
        // When parse returns null the Maybe completes empty, so the callback is not called.
        // Network and parse exceptions go only to the error log.
        return Maybe
                .fromCallable { AppPromotionParser.parse(service.fetchBody()) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    callback(it!!)
                }, {
                    Timber.e(it)
                })
    }
    /**
     * このインスタンスからAppPromotionDataを取得できている前提で、
     * バックグラウンドスレッドでアプリ内に保持するキャッシュデータを作成してください.
     */
    fun createCache(appPromotionData: AppPromotionData): AppPromotionCache {
            val cache = AppPromotionCache(appPromotionData)
            // Each download that fails simply leaves its URL out of the cache. The cache is still
            // returned.
            preloadImage(appPromotionData.imageUrl, cache)
            preloadImage(appPromotionData.iconUrl, cache)
            return cache
    }
}
