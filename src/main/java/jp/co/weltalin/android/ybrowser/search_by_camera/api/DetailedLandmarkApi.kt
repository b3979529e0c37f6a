/*
 * Puts the landmark's name and coordinates into the query string of a GET request, runs the
 * request synchronously inside a Single and passes the body to DetailedLandmarkApiResult.fromJson.
 * The blocking call runs on the IO scheduler, so nothing happens until the Single is subscribed.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api

import android.net.Uri
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.DetailedLandmarkApiResult
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.Request
import io.reactivex.schedulers.Schedulers

/**
 * The details of one landmark (place information and related words) by name and position;
 * answers on the main thread. Never fails: an error gives the error instance.
 */
class DetailedLandmarkApi {

    operator fun invoke(name: String, lat: String, lon: String): Single<DetailedLandmarkApiResult> = Single.fromCallable {
        try {
            // appendQueryParameter encodes each value, so names with spaces or non-ASCII
            // characters reach the server intact.
            val url = Uri.parse(URL).buildUpon()
                .appendQueryParameter("name", name)
                .appendQueryParameter("lat", lat)
                .appendQueryParameter("lon", lon)
                .toString()
            // A non-2xx status hands null to fromJson, so DetailedLandmarkApiResult decides what a
            // failed reply looks like; use closes the response in every case.
            HttpClientProvider.getClient().newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                DetailedLandmarkApiResult.fromJson(if (response.isSuccessful) response.body?.string() else null)
            }
        } catch (e: Exception) {
            ErrorLogger.d(e)
            DetailedLandmarkApiResult.createErrorInstance()
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    companion object {
        private const val URL = "https://image-search.api.example/v2/landmark/detail"
    }
}
