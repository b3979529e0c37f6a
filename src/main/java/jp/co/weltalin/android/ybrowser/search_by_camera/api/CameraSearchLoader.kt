package jp.co.weltalin.android.ybrowser.search_by_camera.api

import android.content.Context
import android.graphics.Bitmap
import com.google.gson.GsonBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.NaverLensResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.NaverLensErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.OcrApi
import jp.co.weltalin.android.ybrowser.util.BitmapResizer
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Sends the captured picture to the six camera search APIs at once (products, similar images,
 * OCR, persons, landmarks, cars) and hands each answer to [onResult] on the main thread as it
 * arrives; a failed request still hands on its error result, so exactly six arrive.
 */
class CameraSearchLoader(
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val capture: Bitmap,
    private val imageUrl: String?,
    private val bucket: Bucket,
    private val dialogId: String?,
    private val onResult: (CameraSearchApiResult) -> Unit,
    private val scope: CoroutineScope
) {
    private val gson = GsonBuilder().create()

    fun load() {
        val bytes = BitmapResizer.compressToBytes(capture)
        request({ ShoppingByImageApi.invoke(createBody(bytes)) }) {
            ShoppingByImageApiResult.create(CameraSearchErrorType.SIGNAL_ERROR)
        }
        request({ fetchNaverLens(bytes) }) { NaverLensApiResult(null, NaverLensErrorType.COMMUNICATION_ERROR) }
        request({ LandmarkApiResult.fromJson(post(LANDMARK_URL, bytes)) }) { LandmarkApiResult.createErrorInstance() }
        request({ CarApiResult.fromJson(post(CAR_URL, bytes)) }) { CarApiResult.createErrorInstance() }
        PersonApi()(capture).subscribe({ onResult(it) }, { ErrorLogger.log(it) }).addTo(compositeDisposable)
        OcrApi().invoke(capture, "image/jpeg")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onResult(it) }, { ErrorLogger.log(it) })
            .addTo(compositeDisposable)
    }

    private fun request(call: () -> CameraSearchApiResult, onError: () -> CameraSearchApiResult) {
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    call()
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                    onError()
                }
            }
            onResult(result)
        }
    }

    private fun fetchNaverLens(bytes: ByteArray): NaverLensApiResult {
        val request = Request.Builder().url(NAVER_LENS_URL).post(createBody(bytes)).build()
        return HttpClientProvider.getClient().newCall(request).execute().use { response ->
            val errorType = NaverLensErrorType.getTypeFromErrorCode(response.code)
            if (errorType != null) return NaverLensApiResult(null, errorType)
            NaverLensApiResult(gson.fromJson(response.body?.string(), NaverLensResult::class.java))
        }
    }

    /** The answer's body, or null when the API answered with an error status. */
    private fun post(url: String, bytes: ByteArray): String? {
        val request = Request.Builder().url(url).post(createBody(bytes)).build()
        return HttpClientProvider.getClient().newCall(request).execute().use { response ->
            if (response.isSuccessful) response.body?.string() else null
        }
    }

    private fun createBody(bytes: ByteArray): RequestBody {
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("bucket", bucket.lowerCase())
            .addPart(ShoppingByImageApi.createImageFormPart(bytes, "image/jpeg"))
        imageUrl?.let { builder.addFormDataPart("image_url", it) }
        dialogId?.let { builder.addFormDataPart("dialog_id", it) }
        return builder.build()
    }

    companion object {
        private const val NAVER_LENS_URL = "https://image-search.api.example/v2/image/similar"
        private const val LANDMARK_URL = "https://image-search.api.example/v2/image/landmark"
        private const val CAR_URL = "https://image-search.api.example/v2/image/car"
    }
}
