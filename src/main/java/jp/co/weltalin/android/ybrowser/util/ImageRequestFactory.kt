/*
 * Builds Glide RequestOptions presets. Each public builder calls buildOptions, which starts from
 * empty options and adds a cache signature, a placeholder, an error image, a size override and a
 * crop or fit transform as requested.
 */
package jp.co.weltalin.android.ybrowser.util

import android.widget.ImageView.ScaleType
import androidx.annotation.DrawableRes
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import jp.co.weltalin.android.ybrowser.R

object ImageRequestFactory {

    fun buildDefaultOptions(signature: String?): RequestOptions = buildOptions(signature)

    fun buildSpeedDialOptions(signature: String?, size: Int): RequestOptions =
        buildOptions(signature, errorResId = R.drawable.ic_speeddial, width = size, height = size)

    fun buildFitCenterOptions(signature: String?): RequestOptions =
        buildOptions(signature, scaleType = ScaleType.FIT_CENTER)

    private fun buildOptions(
        signature: String?,
        @DrawableRes loadingResId: Int? = null,
        @DrawableRes errorResId: Int? = null,
        width: Int = -1,
        height: Int = -1,
        scaleType: ScaleType = ScaleType.CENTER_CROP
    ): RequestOptions {
        val options = RequestOptions()
        // The signature becomes part of Glide's cache key, so changing the string makes the image
        // load again instead of coming from the cache.
        if (signature != null) {
            options.signature(ObjectKey(signature))
        }
        if (loadingResId != null) {
            options.placeholder(loadingResId)
        }
        if (errorResId != null) {
            options.error(errorResId)
        }
        // The default of -1 skips the override and leaves Glide to size the image from the target
        // view; buildSpeedDialOptions passes one size for both sides to force a square.
        if (width > 0 && height > 0) {
            options.override(width, height)
        }
        // Scale types other than these three add no transformation.
        when (scaleType) {
            ScaleType.CENTER_CROP -> options.centerCrop()
            ScaleType.FIT_CENTER -> options.fitCenter()
            ScaleType.CENTER_INSIDE -> options.centerInside()
            else -> {}
        }
        return options
    }
}
