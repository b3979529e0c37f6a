package jp.co.weltalin.android.ybrowser.appwidget.weathers

import android.net.Uri
import jp.co.weltalin.android.ybrowser.common.CachedHttpClient
import jp.co.weltalin.android.ybrowser.util.LatLonFormatter
import okhttp3.Request
import okhttp3.Response
import java.io.File

/**
 * Weather forecast API for the widget. The body is the JSON that WeatherJsonParser reads.
 */
class WeatherApi(cacheDir: File) {

    private val client = CachedHttpClient(cacheDir, "weather", 1L)

    /** Null when the request fails; the caller closes the response. */
    fun request(latitude: String, longitude: String): Response? {
        val url = Uri.parse("https://api-proxy.example/v1/weather").buildUpon()
            .appendQueryParameter("lat", LatLonFormatter.formatLatLon(latitude.toDoubleOrNull()))
            .appendQueryParameter("lon", LatLonFormatter.formatLatLon(longitude.toDoubleOrNull()))
            .toString()
        return client.execute(Request.Builder().url(url).get().build())
    }
}
