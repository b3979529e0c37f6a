package jp.co.weltalin.android.ybrowser.search_by_camera.api

import com.google.gson.GsonBuilder
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.ShoppingByImageItem
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The product search by image: what the picture shows (detections) and the products for them.
 */
object ShoppingByImageApi {
    private const val URL = "https://image-search.api.example/v2/image/search"

    /** The picture as the "image" part of a multipart form; the other image APIs send it the same way. */
    fun createImageFormPart(bytes: ByteArray, mimeType: String?): MultipartBody.Part {
        return MultipartBody.Part.createFormData("image", "image", bytes.toRequestBody(mimeType?.toMediaTypeOrNull()))
    }

    fun invoke(body: RequestBody): ShoppingByImageApiResult {
        val request = Request.Builder().url(URL).post(body).build()
        return HttpClientProvider.getClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                return ShoppingByImageApiResult.create(CameraSearchErrorType.getTypeFromResponseCode(response))
            }
            val item = GsonBuilder().create().fromJson(response.body?.string(), ShoppingByImageItem::class.java)
                ?: return ShoppingByImageApiResult.create(CameraSearchErrorType.OTHERS_ERROR)
            val detection = item.detection.orEmpty()
            detection.forEach { if (it.search == null) it.search = false }
            ShoppingByImageApiResult(detection = detection, shopping = item.shopping.orEmpty())
        }
    }
}
