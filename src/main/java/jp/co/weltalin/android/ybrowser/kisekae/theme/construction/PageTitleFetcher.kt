/*
 * Loads a page with Jsoup and returns its title, or the given URL when nothing usable comes back.
 */
package jp.co.weltalin.android.ybrowser.kisekae.theme.construction

import org.jsoup.Jsoup
import java.net.URL

/**
 * 遷移先URLからページのタイトルを取得する
 */
class PageTitleFetcher {

    fun fetchTitle(destinationUrl: String): String {
        val timeoutMS = 4000
        // A malformed URL, a 4000 ms timeout or any other failure yields null rather than an
        // exception.
        val document = runCatching { Jsoup.parse(URL(destinationUrl), timeoutMS) }.getOrNull()
        return document?.title().let {
            // Titleがブランクの場合はUrlをそのまま返す
            if (it.isNullOrBlank()) {
                destinationUrl
            } else {
                it
            }
        }
    }

    companion object {
    }
}
