/*
 * Sends URL load analytics only when AppPreferences allows data collection and the URL passes
 * UrlUtils.isNotHttpUrl. Only the URL's host, shortened by UltTextLimiter, is logged. Load latency
 * is measured from the time last given to setLoadStartTime.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import android.net.Uri
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.UrlUtils

class LoadedUrlLogger(private val context: Context) : UltLogSender(context) {

    /**
     * -1 means the start time is unset. setLoadStartTime must run before a BROWSER or CUSTOM_TABS
     * log for the latency to be a real duration.
     */
    private var loadStartTime: Long = -1

    fun sendLoadedUrlLog(url: String?, type: Type) {
        val appPreferences = AppPreferences(context)

        if (!appPreferences.isAllowCollectData()) {
            return
        }

        if (url.isNullOrEmpty() || UrlUtils.isNotHttpUrl(url)) {
            return
        }

        val sanitizeUrlHost = sanitizeUrlHost(url)
        // The text size is looked up by the same sanitized host that is logged.
        val textSize = appPreferences.getRawSiteTextSizePercent(sanitizeUrlHost)

        val eventParams = hashMapOf(
            UltConst.EVENT_PARAM_LOAD_URL.value to sanitizeUrlHost,
            UltConst.EVENT_PARAM_TEXT_SIZE.value to textSize.toString()
        )

        // Latency is added only for these two types, so TLS_ERROR logs never carry it.
        if (type == Type.BROWSER || type == Type.CUSTOM_TABS) {
            val loadLatency = System.currentTimeMillis() - loadStartTime
            eventParams[UltConst.EVENT_VALUE_LOAD_LATENCY.value] = loadLatency.toString()
        }

        sendEventLog(
            key = type.event.value,
            hash = eventParams
        )
    }

    fun sendTlsErrorLog(failingUrl: String?, siteUrl: String?) {
        if (!AppPreferences(context).isAllowCollectData()) {
            return
        }

        if (failingUrl.isNullOrEmpty() || UrlUtils.isNotHttpUrl(failingUrl)) {
            return
        }

        val sanitizeFailingUrlHost = sanitizeUrlHost(failingUrl)
        // A null site URL is treated as an empty string before host extraction.
        val sanitizeSiteUrlHost = sanitizeUrlHost(siteUrl ?: "")
        val eventParams = hashMapOf(
            UltConst.EVENT_PARAM_LOAD_URL.value to sanitizeFailingUrlHost,
            UltConst.EVENT_PARAM_SITE.value to sanitizeSiteUrlHost
        )

        sendEventLog(
            key = Type.TLS_ERROR.event.value,
            hash = eventParams
        )
    }

    fun setLoadStartTime(time: Long) {
        loadStartTime = time
    }

    fun sendAppLinkShowLog() {
        sendEventLog(
            key = "aplnk_snkbr",
            hash = hashMapOf(
                UltConst.EVENT_PARAM_SHOW.value to "0"
            )
        )
    }

    fun sendAppLinkClickLog() {
        sendEventLog(
            key = "aplnk_snkbr",
            hash = hashMapOf(
                UltConst.EVENT_PARAM_CLICK.value to "0"
            )
        )
    }

    /**
     * Each type's UltConst value is used as the event key.
     */
    enum class Type(val event: UltConst) {
        BROWSER(UltConst.EVENT_LOAD_URL),
        CUSTOM_TABS(UltConst.EVENT_LOAD_URL_CUSTOM_TABS),
        TLS_ERROR(UltConst.EVENT_LOAD_URL_ERROR)
    }

    companion object {
        /**
         * URLのホスト名を取り出し、長さを制限して返却します。
         */
        fun sanitizeUrlHost(url: String): String {
            // A parse exception returns "", and so does a URL with no host.
            val uri = try {
                Uri.parse(url)
            } catch (e: Exception) {
                return ""
            }
            return uri.host?.let {
                UltTextLimiter.truncateLong(it)
            } ?: ""
        }
    }
}
