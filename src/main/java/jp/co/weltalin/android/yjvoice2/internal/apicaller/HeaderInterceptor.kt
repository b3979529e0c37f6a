package jp.co.weltalin.android.yjvoice2.internal.apicaller

import okhttp3.Interceptor
import okhttp3.Response

/** Sets the given headers on every request of the client, replacing ones of the same name. */
internal class HeaderInterceptor(private val headers: Map<String, String>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().apply {
            headers.forEach { (name, value) -> header(name, value) }
        }.build()
        return chain.proceed(request)
    }
}
