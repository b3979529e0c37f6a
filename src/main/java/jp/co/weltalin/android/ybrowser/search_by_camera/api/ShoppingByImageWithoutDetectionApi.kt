/*
 * Uploads a bitmap with one Detection to a search endpoint and reports the outcome through
 * callbacks. An RxJava Single compresses the bitmap and runs the HTTP call on the io scheduler,
 * map reads the body or records an error type, and the subscriber on the main thread parses the
 * body and calls onSuccess or onFailure, each followed by onLoading. The subscription joins the
 * caller's CompositeDisposable, so disposing it drops pending callbacks.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api

import android.graphics.Bitmap
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.CameraSearchResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.LoadingState
import jp.co.weltalin.android.ybrowser.util.BitmapResizer
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object ShoppingByImageWithoutDetectionApi {
    private const val URL =
        "https://image-search.api.example/v2/image/searchonly"

    private const val FORM_DATA_DETECTION = "form-data; name=\"detection\""

    fun invoke(
        bitmap: Bitmap,
        detection: Detection,
        compositeDisposable: CompositeDisposable,
        onSuccess: (CameraSearchResult) -> Unit,
        onFailure: (CameraSearchErrorType) -> Unit,
        onLoading: (LoadingState) -> Unit = {},
    ) {
        // Written in map on the io thread and read in the subscriber; non-null means the HTTP
        // status was unsuccessful and the body is ignored.
        var errorType: CameraSearchErrorType? = null

        Single.fromCallable {
            // A null from the callable becomes an error in RxJava 2's fromCallable, so failed
            // compression ends in SIGNAL_ERROR.
            val bytes = BitmapResizer.compressToBytes(bitmap) ?: return@fromCallable null

            val request = Request.Builder()
                .url(URL)
                .post(createBody(bytes, detection))
                .build()

            val client = HttpClientProvider.getClient()
            client.newCall(request).execute()
        }
            .doOnSubscribe { onLoading(LoadingState.LOADING) }
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (response.isSuccessful) {
                    // use closes the response after reading; a null body string is passed on to
                    // the parser as is.
                    response.use { it.body?.string() }
                } else {
                    errorType = CameraSearchErrorType.getTypeFromResponseCode(response)
                    response.close()
                    ""
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ body ->
                try {
                    errorType?.let {
                        onFailure(it)
                        onLoading(LoadingState.ERROR)
                        return@subscribe
                    }

                    val result = ShoppingByImageWithoutDetectionApiParser.invoke(body)
                    // Only a parsed result with a non-empty shopping list counts as success; null
                    // or empty becomes SERVER_DOWN_ERROR.
                    if (result?.shopping?.isNotEmpty() == true) {
                        onSuccess(result)
                        onLoading(LoadingState.SUCCESS)
                    } else {
                        onFailure(CameraSearchErrorType.SERVER_DOWN_ERROR)
                        onLoading(LoadingState.ERROR)
                    }
                } catch (e: Throwable) {
                    // Parser exceptions, such as malformed JSON or a missing detection or shopping
                    // field, land here.
                    onFailure(CameraSearchErrorType.OTHERS_ERROR)
                    onLoading(LoadingState.ERROR)
                }
            }, {
                // Upstream errors, including network failures thrown by execute, are all reported
                // as SIGNAL_ERROR.
                onFailure(CameraSearchErrorType.SIGNAL_ERROR)
                onLoading(LoadingState.ERROR)
            })
            .addTo(compositeDisposable)
    }

    /**
     * Builds a multipart form: the detection as a Gson-serialised JSON part named detection, then
     * the image part from ShoppingByImageApi declared as PNG.
     */
    private fun createBody(bytes: ByteArray, detection: Detection): RequestBody {
        return MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addPart(
                Headers.headersOf("Content-Disposition", FORM_DATA_DETECTION),
                Gson().toJson(detection).toRequestBody("application/json".toMediaTypeOrNull())
            )
            .addPart(ShoppingByImageApi.createImageFormPart(bytes, "image/png"))
            .build()
    }
}
