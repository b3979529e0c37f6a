package jp.co.weltalin.android.ybrowser.appwidget.fortune

import jp.co.weltalin.android.ybrowser.common.CachedHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File

/**
 * Today's horoscope of every constellation; the body is the JSON that LineFortuneApiData parses.
 */
class LineFortuneApi(cacheDir: File) {

    private val client = CachedHttpClient(cacheDir, "fortune", 1L)

    /** Null when the request fails; the caller closes the response. */
    fun execute(): Response? =
        client.execute(Request.Builder().url("https://fortune.line.me/api/horoscope/today").get().build())
}
