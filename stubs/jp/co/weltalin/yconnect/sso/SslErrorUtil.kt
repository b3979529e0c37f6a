// Stand-in for the YConnect SDK's SSL-error policy: every SSL error cancels the load.
package jp.co.weltalin.yconnect.sso

import android.webkit.SslErrorHandler

object SslErrorUtil {
    @JvmStatic
    fun cancel(handler: SslErrorHandler) {
        handler.cancel()
    }
}
