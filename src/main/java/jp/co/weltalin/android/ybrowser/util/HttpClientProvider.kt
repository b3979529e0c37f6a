package jp.co.weltalin.android.ybrowser.util

import androidx.collection.LongSparseArray
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol

/**
 * OkHttpClientのインスタンスを共有化して管理する
 */
object HttpClientProvider {
    private const val SECOND_TIMEOUT = 30L
    private val clientCache = LongSparseArray<OkHttpClient>()

    private val interceptors = mutableSetOf<Interceptor>()

    /**
     * The one setting that points the app's HTTP calls at a stand-in server on this machine
     * (a base URL such as `http://127.0.0.1:8080`). Unset, every call goes to its own host.
     */
    const val STAND_IN_SERVER_PROPERTY = "ybrowser.standin.server"

    /** The host a request was meant for, sent along when it goes to the stand-in server. */
    const val ORIGINAL_HOST_HEADER = "X-Original-Host"

    /**
     * Sends the client's requests to the stand-in server while [STAND_IN_SERVER_PROPERTY] is set;
     * clients built outside this class call it on their builder too.
     */
    @JvmStatic
    fun routeToStandIn(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // read on each request: clients are cached and may be built before the setting is
        return builder.addInterceptor { chain ->
            val request = chain.request()
            val server = System.getProperty(STAND_IN_SERVER_PROPERTY)?.toHttpUrlOrNull() ?: return@addInterceptor chain.proceed(request)
            val url = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
            chain.proceed(request.newBuilder().url(url).header(ORIGINAL_HOST_HEADER, request.url.host).build())
        }
    }


    /**
     * 指定されたインターセプタを付与したOkHttpClientを生成する
     */
    @JvmStatic
    fun createClient(interceptor: Interceptor): OkHttpClient {
        // Always builds a new client without reading the cache. It is stored under -30000 (30 s in
        // milliseconds, negated so no timeout lookup reaches it) and replaces any earlier entry there.
        val unit = TimeUnit.SECONDS
        val client = newClientBuilder(SECOND_TIMEOUT, unit)
                .addInterceptor(interceptor)
                .build()

        clientCache.put(-unit.toMillis(SECOND_TIMEOUT), client)
        return client
    }


    /**
     * デフォルトタイムアウトのOkHttpClientを返す
     */
    @JvmStatic
    fun getClient(protocolHttp1_1: Boolean = false): OkHttpClient {
        return getClientWithTimeout(SECOND_TIMEOUT, TimeUnit.SECONDS, protocolHttp1_1)
    }


    /**
     * Every client shares WebViewCookieJar and uses one timeout for connect, read and write.
     */
    private fun newClientBuilder(timeout: Long, unit: TimeUnit): OkHttpClient.Builder {
        return routeToStandIn(OkHttpClient.Builder())
                .cookieJar(WebViewCookieJar)
                .connectTimeout(timeout, unit)
                .readTimeout(timeout, unit)
                .writeTimeout(timeout, unit)
    }

    /**
     * 指定したタイムアウトのOkHttpClientを返す
     * protocolHttp1_1 が true の場合は HTTP/1.1 のみを使用する
     */
    @JvmStatic
    fun getClientWithTimeout(timeout: Long, unit: TimeUnit, protocolHttp1_1: Boolean = false): OkHttpClient {
        // キャッシュのキーはタイムアウトとプロトコル指定から算出する
        val grace = if (protocolHttp1_1) 1.1 else 2.0
        // The multiplier keeps the protocols apart for the same timeout: 30 s gives key 33000 with
        // HTTP/1.1 only and 60000 otherwise.
        val key = (unit.toMillis(timeout) * grace).toLong()

        val cached: OkHttpClient? = clientCache.get(key)
        // A hit returns the same shared instance to every caller.
        if (cached != null) {
            return cached
        }

        val builder = newClientBuilder(timeout, unit)

        for (interceptor in interceptors) {
            builder.addInterceptor(interceptor)
        }

        val cli: OkHttpClient
        cli = if (protocolHttp1_1) {
                builder.protocols(listOf(Protocol.HTTP_1_1))
                        .build()
            } else {
                builder.build()
            }

        clientCache.put(key, cli)
        return cli
    }
}
