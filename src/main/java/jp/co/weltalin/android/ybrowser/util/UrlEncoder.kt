package jp.co.weltalin.android.ybrowser.util

import java.net.URLEncoder

/** Percent-encodes a query parameter value as UTF-8; null gives "". */
object UrlEncoder {
    @JvmStatic
    fun encode(value: String?): String = if (value == null) "" else URLEncoder.encode(value, "UTF-8")
}
