/*
 * Builds an ACTION_VIEW intent for a URL; require throws IllegalArgumentException when the URL is
 * null, empty or blank.
 */
package jp.co.weltalin.android.ybrowser.context_menu

import android.content.Intent
import android.net.Uri

object UrlIntentFactory {

    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun createViewIntent(url: String?): Intent {
        require(!url.isNullOrBlank()) { "URL is empty!" }

        val contentUri = Uri.parse(url)
        return Intent(Intent.ACTION_VIEW, contentUri)
    }
}
