/*
 * Runs a batch security lookup for page URLs off the main thread and stores the server's verdicts
 * in SecurityCheckCache. fetchSecurityStatus hands the array to the companion's worker on the io
 * scheduler. The worker skips a batch that matches the previous one by size and first URL, drops
 * URLs already known safe, and sends the rest in one request. The markers for the last batch live
 * in the companion, so every fetcher instance shares them.
 */
package jp.co.weltalin.android.ybrowser.security

import android.content.Context
import androidx.annotation.WorkerThread
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class BackgroundUrlSecurityStatusFetcher(private val context: Context) {
    fun fetchSecurityStatus(urls: Array<String>): Disposable {
        return Completable.fromAction { fetchSecurityStatuses(urls, this) }
            .subscribeOn(Schedulers.io())
            .subscribe({
                onFetchComplete()
            }) { throwable: Throwable ->
                Timber.w(
                    throwable
                )
            }
    }

    companion object {
        private var lastListSize = 0
        private var lastFirstUrl = ""
        @WorkerThread
        private fun fetchSecurityStatuses(
            urls: Array<String>,
            fetcher: BackgroundUrlSecurityStatusFetcher
        ) {
            if (urls.isEmpty()) {
                return
            }
            // Locking the companion makes the compare and the update of the markers one step, so
            // two concurrent calls with the same batch cannot both get past it.
            synchronized(this) {
                if (lastListSize == urls.size && lastFirstUrl == urls[0]) {
                    return
                }
                lastListSize = urls.size
                lastFirstUrl = urls[0]
            }
            val unknownUrls: MutableList<String> = ArrayList()
            for (url in urls) {
                val isSafe = SecurityChecker.isKnownSafe(url)
                if (!isSafe) {
                    unknownUrls.add(url)
                }
            }
            val response =
                SecurityCheckClient(fetcher.context).checkUrls(*unknownUrls.toTypedArray())
            // Only a successful response is parsed into the cache; otherwise the error body is
            // logged and nothing is cached.
            if (response != null && response.isSuccessful) {
                val body = response.body
                val statuses = SecurityCheckResponseParser.parseResponse(body?.string())
                SecurityCheckCache.cacheStatuses(statuses)
                response.close()
            } else {
                val errorBody = response?.body?.string()
                Timber.e(errorBody)
                response?.close()
            }
        }

        private fun onFetchComplete() {}
    }
}
