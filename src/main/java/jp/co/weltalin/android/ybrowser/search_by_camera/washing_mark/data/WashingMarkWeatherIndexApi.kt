/*
 * Fetches a weather index for a latitude and longitude over HTTP and parses it into
 * WashingMarkWeatherIndexApiResult. invoke wraps a blocking OkHttp call in a Single subscribed on
 * the io scheduler and exposes it as an Observable. makeRequest builds the GET request, with the
 * formatted coordinates as query parameters. The stream never emits an error: non-success
 * responses and thrown exceptions are both delivered as the error instance.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data

import android.net.Uri

import io.reactivex.Observable
import io.reactivex.Single

import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import jp.co.weltalin.android.ybrowser.util.LatLonFormatter

import io.reactivex.schedulers.Schedulers

import jp.co.weltalin.android.ybrowser.util.ErrorLogger

import okhttp3.Request

class WashingMarkWeatherIndexApi {
    companion object {
        private const val LATITUDE_KEY = "lat"
        private const val LONGITUDE_KEY = "lon"
    }

    operator fun invoke(lat: String, lon: String): Observable<WashingMarkWeatherIndexApiResult> {
        return Single.create<WashingMarkWeatherIndexApiResult> { emitter ->
            try {
                // execute() blocks, which is why the Single is moved to Schedulers.io() below.
                HttpClientProvider.getClient(true)
                    .newCall(makeRequest(lat, lon))
                    .execute()
                    .use {
                        // use closes the response once the body has been read into a string or the
                        // error instance has been emitted.
                        if (it.isSuccessful) {
                            val json = it.body?.string()
                            emitter.onSuccess(WashingMarkWeatherIndexApiResult.fromJson(json))
                        } else {
                            emitter.onSuccess(WashingMarkWeatherIndexApiResult.createErrorInstance())
                        }
                    }
            } catch(e: Throwable) {
                // Catching Throwable covers network failures and Gson parse exceptions alike, so
                // subscribers receive a success value carrying the error instance.
                ErrorLogger.d(e)
                emitter.onSuccess(WashingMarkWeatherIndexApiResult.createErrorInstance())
            }
        }.subscribeOn(Schedulers.io()).toObservable()
    }

    fun makeRequest(lat: String, lon: String): Request {
        val latLorFormatted = LatLonFormatter.formatLatLon(lat.toDoubleOrNull())
        val lonLorFormatted = LatLonFormatter.formatLatLon(lon.toDoubleOrNull())
        val builder = Uri.parse("https://api-proxy.example/v1/weather_index").buildUpon()
        val url = builder.appendQueryParameter(LATITUDE_KEY, latLorFormatted)
            .appendQueryParameter(LONGITUDE_KEY, lonLorFormatted)
            .toString()
        return Request.Builder()
            .url(url)
            .get().build()
    }
}
