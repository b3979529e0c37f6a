/*
 * Loads an image URL into an ImageView with Glide, then resizes or collapses the view depending on
 * the outcome. A blank URL collapses the view at once. Otherwise Glide decodes a bitmap,
 * center-crops it to a 72dp square and rounds its corners by 2dp. BitmapLoadCallback then sizes
 * the view to 72dp (large) or to 32dp with an 8dp end margin (small), or collapses it to zero size
 * if loading fails. The sizing and collapsing steps are public, so callers can also apply them
 * directly.
 */
package jp.co.weltalin.android.ybrowser.baum

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import jp.co.weltalin.android.ybrowser.util.DimensionUtils
import jp.co.weltalin.android.ybrowser.util.ImageLoadListener

/**
 * Baum画像の読み込みを専門に扱うユーティリティクラス
 */
object BaumImageLoader {

    /**
     * 通常のロード
     *
     * @param imageView 画像表示用 ImageView
     * @param imageUrl ロード対象のイメージ URL
     * @param isLarge Large レイアウトの場合に true
     */
    fun loadImage(imageView: ImageView, imageUrl: String, isLarge: Boolean = false) {
        // Empty or whitespace-only URLs start no request, and the view is given zero size so it
        // takes no space in the row.
        if (imageUrl.isBlank()) {
            collapseImageView(imageView)
            return
        }

        loadWithGlide(imageView, imageUrl, isLarge)
    }

    /**
     * Glide での実際のイメージ読み込み
     *
     * @param view 画像表示用 ImageView
     * @param url ロード対象のイメージ URL
     * @param isLarge Large レイアウトの場合に true
     */
    private fun loadWithGlide(view: ImageView, url: String, isLarge: Boolean) {
        val context = view.context ?: return
        // The bitmap is always requested at the large edge of 72dp, whatever isLarge is; the small
        // layout shrinks the view, not the request.
        val sizePx = DimensionUtils.dpToPx(72f, context).toInt()
        val radiusPx = DimensionUtils.dpToPx(2f, context).toInt()
        // The callback carries isLarge, so the view is only resized once a bitmap is ready, and
        // collapsed if loading fails.
        val callback = BitmapLoadCallback(view, isLarge)
        Glide.with(view)
            .asBitmap()
            .load(url)
            .transform(CenterCrop(), RoundedCorners(radiusPx))
            .override(sizePx, sizePx)
            .listener(callback)
            .into(view)
    }

    /**
     * 画像のサイズを調整する
     *
     * @param imageView 画像表示用 ImageView
     * @param isLarge Large レイアウトの場合に true
     */
    fun sizeImageView(imageView: ImageView, isLarge: Boolean) {
        imageView.apply {
            val context = imageView.context ?: return
            // Large views get a 72dp square, small views a 32dp square; the dp values are
            // converted for the current screen and truncated to whole pixels.
            val edgePx = DimensionUtils.dpToPx(if (isLarge) 72F else 32F, context).toInt()
            val marginEndPx = DimensionUtils.dpToPx(8F, context).toInt()
            // The cast requires the view to already have layout params; assigning them back to
            // layoutParams is what makes the new size take effect.
            layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
                height = edgePx
                width = edgePx
                // Only the small layout sets the 8dp end margin; in the large layout the margin
                // stays as it was, so a zero left by collapseImageView remains.
                if (!isLarge) {
                    (this as? ViewGroup.MarginLayoutParams)?.setMarginEnd(marginEndPx)
                }
            }
        }
    }

    /**
     * Bitmap のコールバック処理
     */
    class BitmapLoadCallback(
        private val imageView: ImageView,
        private val isLarge: Boolean
    ) : ImageLoadListener<Bitmap>() {

        override fun handleResourceReady(resource: Bitmap) {
            sizeImageView(imageView, isLarge)
        }

        /**
         * On failure the view is collapsed, so no empty square is left where the image would have
         * been.
         */
        override fun handleLoadError(e: GlideException?) {
            collapseImageView(imageView)
        }
    }

    /**
     * 画像の領域を折りたたむ
     */
    fun collapseImageView(imageView: ImageView) {
        (imageView.layoutParams as ViewGroup.LayoutParams).apply {
            // Zero width, height and end margin remove the view from the row's spacing entirely,
            // the reverse of sizeImageView.
            height = 0
            width = 0
            if (this is ViewGroup.MarginLayoutParams) {
                setMarginEnd(0)
            }
        }.let { params -> imageView.layoutParams = params }
    }
}
