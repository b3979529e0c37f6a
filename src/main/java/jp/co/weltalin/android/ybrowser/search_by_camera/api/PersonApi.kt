/*
 * Compresses the bitmap to JPEG bytes, posts them as the "image" part of a multipart form and
 * parses the reply as a JSON array of PersonResultData. The network call runs on the IO scheduler
 * inside a Single. The list is wrapped in PersonApiResult, whose helpers split it by score.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api

import android.graphics.Bitmap
import com.google.gson.GsonBuilder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData
import jp.co.weltalin.android.ybrowser.util.BitmapResizer
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import io.reactivex.schedulers.Schedulers

/**
 * The similar-person search: posts the picture and answers on the main thread with the persons
 * found (most alike first is left to the caller). Never fails: an error gives an empty result.
 */
class PersonApi {

    operator fun invoke(bitmap: Bitmap): Single<PersonApiResult> = Single.fromCallable {
        try {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", "image", BitmapResizer.compressToBytes(bitmap).toRequestBody("image/jpeg".toMediaTypeOrNull()))
                .build()
            HttpClientProvider.getClient().newCall(Request.Builder().url(URL).post(body).build()).execute().use { response ->
                val json = if (response.isSuccessful) response.body?.string() else null
                // An unsuccessful status or a missing body leaves json null, and Gson gives null
                // for an empty body, so these cases all give PersonApiResult(null), for which
                // hasPerson is false.
                PersonApiResult(json?.let { GsonBuilder().create().fromJson(it, Array<PersonResultData>::class.java)?.toList() })
            }
        } catch (e: Exception) {
            ErrorLogger.d(e)
            PersonApiResult(null)
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    companion object {
        private const val URL = "https://image-search.api.example/v2/image/person"
    }
}
