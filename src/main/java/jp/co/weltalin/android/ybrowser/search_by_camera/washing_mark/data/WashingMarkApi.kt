package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data

import android.graphics.Bitmap
import io.reactivex.Single
import jp.co.weltalin.android.ybrowser.util.BitmapResizer
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import io.reactivex.schedulers.Schedulers

/**
 * The washing-mark recognition: posts the picture of the care label and gives the marks found
 * (WashingMarkApiResult.results; symbol is WashingMark.id). Never fails: an error gives the error
 * instance, which has no results.
 */
class WashingMarkApi {

    operator fun invoke(bitmap: Bitmap): Single<WashingMarkApiResult> = Single.fromCallable {
        try {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", "image", BitmapResizer.compressToBytes(bitmap).toRequestBody("image/jpeg".toMediaTypeOrNull()))
                .build()
            HttpClientProvider.getClient().newCall(Request.Builder().url(URL).post(body).build()).execute().use { response ->
                WashingMarkApiResult.fromJson(if (response.isSuccessful) response.body?.string() else null)
            }
        } catch (e: Exception) {
            ErrorLogger.d(e)
            WashingMarkApiResult.createErrorInstance()
        }
    }.subscribeOn(Schedulers.io())

    companion object {
        private const val URL = "https://image-search.api.example/v2/image/washing_mark"
    }
}
