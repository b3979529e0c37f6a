package jp.co.weltalin.android.ybrowser.util

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * A Glide listener that hands the outcome of a load to two hooks and leaves the target to Glide
 * (both callbacks return false).
 */
abstract class ImageLoadListener<T : Any> : RequestListener<T> {

    open fun handleLoadError(e: GlideException?) {}

    open fun handleResourceReady(resource: T) {}

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
        handleLoadError(e)
        return false
    }

    override fun onResourceReady(resource: T, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        handleResourceReady(resource)
        return false
    }
}
