/*
 * Fetches the realtime buzz ranking and turns each result into a BuzzTweetWord. There are two
 * layers of caching: a process-wide list in the companion object that is reused for ten minutes,
 * and HTTP caching with a ten-minute max-age. fetchWords reports through a callback, and a
 * successful non-empty result is also stored for the widget, with a sync broadcast sent.
 * fetchWordsSync returns null on any failure. Only a successful parse updates the shared cache and
 * the stored update time.
 */
package jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model

import android.content.Context

import java.io.IOException
import java.util.concurrent.TimeUnit

import jp.co.weltalin.android.ybrowser.appwidget.provider.BuzzWidgetProvider
import jp.co.weltalin.android.ybrowser.common.CachedHttpClient
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.search.burst.BurstResultParser
import jp.co.weltalin.android.ybrowser.search.burst.BurstUrls

import jp.co.weltalin.android.ybrowser.util.ErrorLogger

import okhttp3.Call
import okhttp3.CacheControl
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class BuzzTweetApi(private val context: Context) {

    private val cache = CachedHttpClient(
        context.cacheDir,
        "buzz_tweet",
        5L
    )

    /**
     * Of these values, only WIDGET changes behaviour here: it suppresses the widget sync
     * broadcast.
     */
    enum class From {
        BAUM,
        BROWSER,
        YJA_SEARCH,
        QUICK_TOOL,
        WIDGET,
        CACHE_CLEAN_DIALOG,
        OTHERS,
    }

    private val url = BurstUrls.buildRealtimeUrl(9, true)

    private fun buildRequest(): Request {
        // The max-age lets a stored HTTP response up to ten minutes old satisfy the request.
        return Request.Builder()
            .cacheControl(
                CacheControl.Builder()
                    .maxAge(10, TimeUnit.MINUTES)
                    .build()
            )
            .url(url)
            .build()
    }

    private fun isCacheValid(): Boolean {
        // An empty list is never treated as valid, so an empty result does not block the next
        // fetch.
        if (cachedWords.isEmpty()) {
            return false
        }
        // Example: a fetch at 1,000,000 ms and now 1,300,000 ms gives a difference of 300,000,
        // which is under 600,000, so the cache is valid. abs also limits the window when the clock
        // has moved backwards.
        return Math.abs(System.currentTimeMillis() - lastFetchTimeMillis) < TimeUnit.MINUTES.toMillis(10)
    }

    private fun parseResponse(response: Response?): List<BuzzTweetWord>? {
        // Responses that fail or are not successful yield null, which the callers treat as no
        // words.
        if (response == null || !response.isSuccessful) {
            response?.close()
            return null
        }
        val body = response.body ?: return null
        val parsed = BurstResultParser().parseResult(body.string()) ?: return null
        val (results, head) = parsed
        val wordsAvailable = results.map {
            val query = it.query
            val yWebSearchUrl = BurstUrls.appendTrackingParams(it.yWebSearchUrl)
            val rankDiff = it.rankDiff
            val childBuzzWords = it.childBuzzWords
            val mediaUrl = it.mediaUrl
            // Uses the first post with non-blank content, or an empty string if there is none.
            val content = it.posts.firstOrNull { post -> !post.content.isNullOrBlank() }?.content.orEmpty()
            BuzzTweetWord(query, yWebSearchUrl, rankDiff, childBuzzWords, mediaUrl, content)
        }
        // This is stored in the companion object, so every instance sees the new words.
        lastFetchTimeMillis = System.currentTimeMillis()
        cachedWords = wordsAvailable
        // A failure to store the update time is ignored; the parsed words are still returned.
        try {
            InternalPreferences(context).pickupRankingBuzzLastUpdatedTime = head.buzzTimeMillis
        } catch (ignore: Throwable) {
        }
        return wordsAvailable
    }

    fun fetchWords(launchFrom: From, buzzTweetWordCallback: (List<BuzzTweetWord>) -> Unit) {
        if (isCacheValid()) {
            // On a cache hit the callback runs synchronously on the caller's thread.
            buzzTweetWordCallback(cachedWords)
            return
        }
        cache.enqueue(buildRequest(), WordsCallback(buzzTweetWordCallback, this, launchFrom))
    }

    fun fetchWordsSync(): List<BuzzTweetWord>? {
        if (isCacheValid()) {
            return cachedWords
        }
        return try {
            // Any exception, including a network or parse error, becomes null.
            val response = cache.executeOrThrow(buildRequest())
            parseResponse(response)
        } catch (e: Throwable) {
            null
        }
    }

    private class WordsCallback(private val callback: (List<BuzzTweetWord>) -> Unit, private val api: BuzzTweetApi, private val from: From) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            // A network failure is reported to the callback as an empty list and logged.
            callback(ArrayList())
            ErrorLogger.d(e)
        }

        override fun onResponse(call: Call, response: Response) {
            val parsed = api.parseResponse(response)
            // A null parse reports an empty list to the callback.
            if (parsed != null) {
                callback(parsed)
                if (parsed.isNotEmpty()) {
                    // An empty result does not overwrite the words already stored for the widget.
                    WidgetPreferences(api.context).setBuzzWords(parsed.toTypedArray())
                    // A fetch started by the widget does not send the widget another sync.
                    if (from != From.WIDGET) {
                        api.context.sendBroadcast(BuzzWidgetProvider.createSyncIntent(api.context))
                    }
                }
            } else {
                callback(ArrayList())
            }
        }
    }

    companion object {
        private var cachedWords = emptyList<BuzzTweetWord>()
        private var lastFetchTimeMillis = 0L
    }
}
