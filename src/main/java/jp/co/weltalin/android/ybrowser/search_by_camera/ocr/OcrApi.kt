/*
 * Wraps a single OCR request as an Observable that compresses the bitmap, posts it as a multipart
 * form, and parses the JSON reply with Gson into OcrResult. Failures at each stage (compression,
 * the network call, reading the body, parsing or an empty parse) are logged where thrown. Each
 * failure is then emitted as an error instance through onSuccess, not as an Rx error. The work
 * runs on the io scheduler and emits one value.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr

import android.graphics.Bitmap
import com.google.gson.GsonBuilder
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.search_by_camera.api.ShoppingByImageApi
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.OcrApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.OcrResult
import jp.co.weltalin.android.ybrowser.util.BitmapResizer
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

class OcrApi {

    operator fun invoke(bitmap: Bitmap, mimeType: String?): Observable<OcrApiResult> {
        // Single.create defers all work until subscription, so each subscriber sends its own
        // request.
        return Single.create<OcrApiResult> {
            val bytes = BitmapResizer.compressToBytes(bitmap)
            if (bytes == null) {
                it.onSuccess(OcrApiResult.createErrorInstance())
                return@create
            }
            val builder = Request.Builder()
                    .url("https://ocr-api.example/image/v1/ocrbyte")
                    .post(createBody(bytes, mimeType))
            val response = try {
                HttpClientProvider.getClient(true).newCall(builder.build()).execute()
            } catch (exception: Throwable) {
                ErrorLogger.log(exception)
                it.onSuccess(OcrApiResult.createErrorInstance())
                return@create
            }
            val resultAsJson = try {
                // use closes the response even if reading fails. A null body or a non-success status
                // yields null JSON.
                response.use { if (response.isSuccessful) response.body?.string() else null }
            } catch (exception: Throwable) {
                ErrorLogger.log(exception)
                it.onSuccess(OcrApiResult.createErrorInstance())
                return@create
            }

            // A null resultAsJson makes Gson return null, so a non-success status ends in the
            // error instance below.
            val result = try {
                val gson = GsonBuilder().create()
                gson.fromJson(resultAsJson, OcrResult::class.java)
            } catch (exception: Throwable) {
                ErrorLogger.log(exception)
                null
            }
            if (result != null) {
                it.onSuccess(OcrApiResult.create(result))
                return@create
            }
            it.onSuccess(OcrApiResult.createErrorInstance())
        }.subscribeOn(Schedulers.io()).toObservable()
    }

    /**
     * The body carries one image part, with mimeType passed through unchanged, even when null.
     */
    private fun createBody(bytes: ByteArray, mimeType: String?): RequestBody {
        return MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(ShoppingByImageApi.createImageFormPart(bytes, mimeType))
                .build()
    }
}
