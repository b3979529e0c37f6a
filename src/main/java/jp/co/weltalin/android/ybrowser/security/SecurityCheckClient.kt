/*
 * Sends URLs to a remote security-check endpoint as a form POST and returns the raw HTTP response.
 * Each non-empty call first records the URL count through the logger and the report use case. It
 * then runs the request synchronously on the calling thread, using a client with a 3-second
 * timeout.
 */
package jp.co.weltalin.android.ybrowser.security

import android.content.Context

import java.util.concurrent.TimeUnit

import jp.co.weltalin.android.ybrowser.room.usecase.SecurityReportUseCase
import jp.co.weltalin.android.ybrowser.ult.SecurityCheckLogger
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider

import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

class SecurityCheckClient(private val context: Context) {

    private val client = HttpClientProvider.getClientWithTimeout(
        timeout = 3,
        unit = TimeUnit.SECONDS
    )

    private fun buildRequest(vararg urls: String): Request {
        val builder = FormBody.Builder()
        // Each URL becomes its own repeated "urls" form field rather than one joined value.
        urls.forEach { builder.add("urls", it) }

        return Request.Builder()
            .url("https://api-proxy.example/security/v1/security/check?appid=YOUR_APP_ID")
            .post(builder.build())
            .build()
    }

    /**
     * 指定したURLのステータスを取得する
     *
     * @param urls URLの配列
     * @return APIのレスポンス
     */
    fun checkUrls(vararg urls: String): Response? = when {
        urls.isEmpty() -> null
        else -> {
            val size = urls.count()
            SecurityCheckLogger(context).sendScanCount(size)
            SecurityReportUseCase(context).addScanCountAsync(size)
            client.newCall(buildRequest(*urls)).execute()
        }
    }
}
