/*
 * Builds the OkHttpClient used by DefaultHttpClient, starting from the builder that
 * HttpClientProvider.routeToStandIn returns. Interceptors are added in order: first
 * HeaderInterceptor when headers are given, then a logging interceptor when the SDK logger allows
 * it. As application interceptors run in the order they were added, the logger sees the request as
 * HeaderInterceptor passed it on. The logger check happens once, when the client is built, so
 * turning logging on or off later does not change a client that already exists.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller

import java.security.SecureRandom
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import jp.co.weltalin.android.yjvoice2.internal.utils.VoiceRecognizerLoggerProvider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal object OkHttpUtils {

    private fun createUnsafeOkHttpClientBuilder(): OkHttpClient.Builder {
        try {
            // Create a trust manager that does not validate certificate chains
            val trustAllCerts =
                arrayOf<TrustManager>(object : X509TrustManager {

                    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
                    }

                    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String?) {
                    }

                    override fun getAcceptedIssuers(): Array<X509Certificate> {
                        return arrayOf()
                    }
                })

            // Install the all-trusting trust manager
            val sslContext = SSLContext.getInstance("TLSv1.2")
            sslContext.init(null, trustAllCerts, SecureRandom())

            // Create an ssl socket factory with our all-trusting manager
            val sslSocketFactory = sslContext.socketFactory
            val builder = HttpClientProvider.routeToStandIn(OkHttpClient.Builder())
            builder.sslSocketFactory(sslSocketFactory, trustAllCerts[0] as X509TrustManager)
            builder.hostnameVerifier(HostnameVerifier { _, _ -> true })
            return builder
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * Level BODY logs headers and full request and response bodies, each line sent to the SDK
     * logger at debug level.
     */
    private fun getLoggingInterceptor(): Interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            VoiceRecognizerLoggerProvider.logger.d(message)
        }
    }).apply { level = HttpLoggingInterceptor.Level.BODY }

    /**
     * With null headers and logging off, the result is the plain builder's client with no
     * interceptors added here.
     */
    fun buildHttpClient(headers: Map<String, String>? = null): OkHttpClient {
        return HttpClientProvider.routeToStandIn(OkHttpClient.Builder()).apply {
            if (headers != null) {
                addInterceptor(HeaderInterceptor(headers))
            }
            if (VoiceRecognizerLoggerProvider.logger.isLoggable()) {
                addInterceptor(getLoggingInterceptor())
            }
        }.build()
    }
}
