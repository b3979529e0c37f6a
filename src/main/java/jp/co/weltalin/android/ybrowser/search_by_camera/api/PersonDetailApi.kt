/*
 * Looks up one person by name over HTTP and emits the parsed PersonResultData through a Maybe. The
 * blocking call runs only when subscribed, on the IO scheduler, and the result reaches the
 * subscriber on the main thread.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api

import android.net.Uri
import com.google.gson.GsonBuilder
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.Request
import io.reactivex.schedulers.Schedulers

/**
 * The profile, images and related words of one person, by name; answers on the main thread, and
 * completes empty when the request fails.
 */
class PersonDetailApi {

    operator fun invoke(name: String): Maybe<PersonResultData> = Maybe.fromCallable<PersonResultData> {
        try {
            // The name is added as an encoded name query parameter, after any query the base URL
            // already has.
            val url = Uri.parse(URL).buildUpon().appendQueryParameter("name", name).toString()
            HttpClientProvider.getClient().newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                if (response.isSuccessful) GsonBuilder().create().fromJson(response.body?.string(), PersonResultData::class.java) else null
            }
        } catch (e: Exception) {
            ErrorLogger.d(e)
            // A null from the callable makes the Maybe complete without a value. A failed status
            // or a body that Gson parses to null ends the same way, so subscribers never see an
            // error.
            null
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    companion object {
        private const val URL = "https://image-search.api.example/v2/person/detail"
    }
}
