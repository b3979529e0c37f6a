/*
 * Fetches the image or video query ranking over HTTP on the IO scheduler and parses the JSON reply
 * into QueryRankResponse with Gson. buildRequest adds the type as the prop parameter and a
 * 10-minute max-age. executeRequest turns a missing request, a failed status or an empty body into
 * null.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import android.content.Context
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.google.gson.GsonBuilder
import jp.co.weltalin.android.ybrowser.common.CachedHttpClient
import okhttp3.CacheControl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import java.util.concurrent.TimeUnit

internal class QueryRankApi(
    private val context: Context
) {

    enum class BurstType(val value: String) {
        IMAGE("image"),
        VIDEO("video")
    }

    private val client = CachedHttpClient(
        context.cacheDir, "query_rank",
        5L
    )

    fun fetchRankings(type: BurstType): Single<QueryRankResponse> {
        return Single.fromCallable<QueryRankResponse> {
            // A null result makes the !! throw, so the Single ends with an error instead of a
            // value.
            executeRequest(type)!!
        }.subscribeOn(Schedulers.io())
    }

    private fun executeRequest(type: BurstType): QueryRankResponse? {
        return buildRequest(type)?.let {
            client.execute(it)?.takeIf {
                it.isSuccessful
            }?.use {
                it.body?.string()?.let {
                    GsonBuilder()
                        .create()
                        .fromJson(it, QueryRankResponse::class.java)
                }
            }
        }
    }

    fun buildRequest(type: BurstType): Request? {
        return "https://api-proxy.example/v1/queryrank".toHttpUrlOrNull()?.newBuilder()
            ?.addQueryParameter("prop", type.value)
            ?.build()
            ?.let {
                Request.Builder()
                    .cacheControl(
                        CacheControl.Builder()
                            .maxAge(10, TimeUnit.MINUTES)
                            .build()
                    )

                    .url(it)
                    .build()
            }
    }
}
