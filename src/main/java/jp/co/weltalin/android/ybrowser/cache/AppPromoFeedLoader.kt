/*
 * Downloads a promotion feed as JSON and stores the parsed list in OptimizePreferences, but only
 * once at least a day has passed since the stored update time. scheduleUpdate runs
 * updateAppPromoList on an RxJava io thread. updateAppPromoList checks the time gate, fetches the
 * feed with a 10-second-timeout client, parses it with Gson into CacheCleanAppPromoList and saves
 * it.
 */
package jp.co.weltalin.android.ybrowser.cache

import android.content.Context
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.OptimizePreferences
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.Request
import io.reactivex.schedulers.Schedulers
import io.reactivex.Completable

class AppPromoFeedLoader(
    private val context: Context
) {
    private val preferences = OptimizePreferences(context)

    private fun isUpdateDue(): Boolean {
        val lastUpdate = preferences.promotionUpdateDateMillis
        // The check is inclusive: with exactly 24 hours elapsed it is due, and with 23 hours
        // elapsed it returns false.
        return (now() - lastUpdate) >= ONE_DAY_MILLIS
    }

    fun scheduleUpdate() {
        Completable
            .fromAction { updateAppPromoList() }
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }

    fun updateAppPromoList() {
        if (!isUpdateDue()) {
            return
        }

        // A failed response or a missing body ends the update and leaves the stored list as it
        // was.
        val json: String = fetchFeedJson() ?: return

        val cacheCleanAppPromoList = GsonBuilder().create().fromJson(json, CacheCleanAppPromoList::class.java)
        preferences.savePromotionList(cacheCleanAppPromoList)
    }

    fun now(): Long = System.currentTimeMillis()

    fun fetchFeedJson(): String? {
        val request = Request.Builder()
            .url(context.getString(R.string.cache_clean_app_promo_feed_url))
            .build()
        val client = HttpClientProvider.getClientWithTimeout(10, TimeUnit.SECONDS)
        // execute blocks the calling thread and throws on network errors, so this must run off the
        // main thread, as scheduleUpdate arranges.
        val response = client.newCall(request).execute()
        // use closes the response on every path, including the early return of null for a
        // non-success status.
        return response.use {
            if (!response.isSuccessful) {
                return null
            }
            response.body?.string()
        }
    }

    companion object {
        private val ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1)
    }
}
