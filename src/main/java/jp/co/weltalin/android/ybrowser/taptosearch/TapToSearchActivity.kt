/*
 * Handles one deep link and then finishes at once, with no transition animation. Only URIs with
 * the scheme ybrowserapp and the path /richtaptosearch are acted on. The host search starts a
 * search through ClipboardSearchManager, and the host close dismisses the floating browser. Any
 * other host, or an intent with no data, does nothing.
 */
package jp.co.weltalin.android.ybrowser.taptosearch

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

/**
 * ybrowserapp://{search|close}/richtaptosearch の URI を処理してすぐに終了する Activity
 */
class TapToSearchActivity : AppCompatActivity() {
    companion object {
        /**
         * Null or non-numeric input such as "12x" yields defaultValue. A parse failure is also
         * passed to ErrorLogger.d.
         */
        private fun parseLongOrDefault(string: String?, defaultValue: Long): Long {
            return if (string != null) {
                try {
                    string.toLong()
                } catch (e: NumberFormatException) {
                    ErrorLogger.d(e)
                    defaultValue
                }
            } else {
                defaultValue
            }
        }
    }

    private fun handleDeepLink() {
        val uri = intent.data ?: return
        // TextUtils.equals returns false when the scheme or path is null, so such URIs are
        // ignored.
        if (!TextUtils.equals(uri.scheme, "ybrowserapp") || !TextUtils.equals(uri.path, "/richtaptosearch")) {
            return
        }
        when (uri.host) {
            "search" -> {
                // A missing p or fr becomes an empty string, so the search still launches. An
                // empty fr gives just the prefix.
                val pValue = uri.getQueryParameter("p") ?: ""
                val frValue = uri.getQueryParameter("fr") ?: ""
                // A t that is missing or not numeric is passed on as -1.
                val tValue = uri.getQueryParameter("t")

                ClipboardSearchManager.launchSearch(
                    this,
                    pValue,
                    // "fr"=ybrowser_and_ttshlt_[fr] になる
                    "ybrowser_and_ttshlt_$frValue",
                    parseLongOrDefault(tValue, -1L)
                )
            }
            "close" -> {
                ClipboardSearchManager.dismissFloatingBrowser(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleDeepLink()
        // finish runs whatever the URI held, and overridePendingTransition(0, 0) after it
        // suppresses the exit animation.
        finish()
        overridePendingTransition(0, 0)
    }
}
