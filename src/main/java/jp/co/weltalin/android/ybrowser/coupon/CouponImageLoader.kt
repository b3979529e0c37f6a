package jp.co.weltalin.android.ybrowser.coupon

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import jp.co.weltalin.android.ybrowser.util.UrlUtils2
import io.reactivex.Completable

class CouponImageLoader {

    /**
     * get() blocks until Glide finishes. runCatching turns a load failure into a failed Result, so
     * onSuccess runs only with a bitmap.
     */
    private fun loadBitmapInternal(
        context: Context,
        imageUrl: String,
        onSuccess: (Bitmap) -> Unit
    ): Result<Unit?> = runCatching {
        val bitmap = Glide.with(context)
            .asBitmap()
            .load(imageUrl)
            .submit()
            .get()

        bitmap?.let { onSuccess(it) }
    }

    fun loadBitmap(
        context: Context,
        imageUrl: String?,
        onSuccess: (Bitmap) -> Unit
    ): Completable {
        // The application context keeps the load independent of the caller's activity lifecycle.
        val applicationContext = context.applicationContext

        // Null, empty or non-http URLs complete at once, and onSuccess is never called.
        return if (imageUrl.isNullOrEmpty() || UrlUtils2.isNotHttpUrl(imageUrl)) {
            Completable.complete()
        } else {
            Completable.fromCallable {
                loadBitmapInternal(
                    context = applicationContext,
                    imageUrl = imageUrl,
                    onSuccess = onSuccess
                )
            }
        }
    }

}
