/*
 * Posts a picture as a multipart form and turns the response into a RelatedLandmarksResult,
 * emitted through a Single. The Single does its network work on the IO scheduler and delivers on
 * the main thread. A bad status, an unparsable body and a thrown exception all map to
 * RelatedLandmarksResult.createErrorInstance(), so subscribers only see onSuccess.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api

import android.graphics.Bitmap
import com.google.gson.GsonBuilder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedLandmarksResult
import jp.co.weltalin.android.ybrowser.util.BitmapResizer
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import io.reactivex.schedulers.Schedulers

/**
 * The spot search: posts the picture (and the camera orientation, when known) and answers on the
 * main thread with the landmarks it may show. Never fails: an error gives the error instance.
 */
class RelatedLandmarkApi {

    operator fun invoke(bitmap: Bitmap, orientation: String?): Single<RelatedLandmarksResult> = Single.fromCallable {
        try {
            // BitmapResizer.compressToBytes turns the bitmap into bytes, which are sent as the
            // "image" part with an image/jpeg media type.
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", "image", BitmapResizer.compressToBytes(bitmap).toRequestBody("image/jpeg".toMediaTypeOrNull()))
            // The orientation part is added only when orientation is non-null, so a null
            // orientation sends just the image.
            orientation?.let { builder.addFormDataPart("orientation", it) }
            HttpClientProvider.getClient().newCall(Request.Builder().url(URL).post(builder.build()).build()).execute().use { response ->
                val json = if (response.isSuccessful) response.body?.string() else null
                // Gson parses an empty body to null, which falls through the elvis to the error
                // instance, the same as a failed status.
                json?.let { GsonBuilder().create().fromJson(it, RelatedLandmarksResult::class.java) }
                    ?: RelatedLandmarksResult.createErrorInstance()
            }
        } catch (e: Exception) {
            ErrorLogger.d(e)
            RelatedLandmarksResult.createErrorInstance()
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    companion object {
        private const val URL = "https://image-search.api.example/v2/image/landmark/related"
    }
}
