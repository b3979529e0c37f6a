/*
 * Scales its drawable uniformly from the top-left corner so it covers the padded area, cropping
 * whatever overflows to the right or bottom. The matrix is rebuilt on every setFrame and onLayout.
 * squareCrop is read from the first TopCropImageView styleable attribute and makes onMeasure copy
 * the measured width into the height.
 */
package jp.co.weltalin.android.ybrowser.screenshot_share

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import jp.co.weltalin.android.ybrowser.R

class TopCropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var squareCrop = false

    init {
        // The imageMatrix set in updateImageMatrix is only honoured with ScaleType.MATRIX.
        scaleType = ImageView.ScaleType.MATRIX

        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.TopCropImageView, 0, 0)
        try {
            squareCrop = typedArray.getBoolean(0, false)
        } finally {
            typedArray.recycle()
        }
    }

    private fun updateImageMatrix() {
        val drawable = drawable ?: return
        val matrix = imageMatrix
        val availableWidth = width - paddingLeft - paddingRight
        val availableHeight = height - paddingTop - paddingBottom
        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight

        // 左上を基準に、ビュー全体を覆う倍率で拡大縮小する
        val scale = if (drawableWidth * availableHeight > drawableHeight * availableWidth) {
            // The drawable is relatively wider, so heights are matched and the extra width is cut
            // on the right.
            availableHeight.toFloat() / drawableHeight
        } else {
            // Example: a 1000x2000 drawable in a 500x500 area gives 500000 vs 1000000, so scale =
            // 500/1000 = 0.5, a 500x1000 image with its lower half cropped.
            availableWidth.toFloat() / drawableWidth
        }

        // No translation is applied, so the top-left corner stays anchored.
        matrix.setScale(scale, scale)
        imageMatrix = matrix
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        updateImageMatrix()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (squareCrop) {
            // Example: a measured width of 320 gives 320x320, whatever the height spec asked for.
            setMeasuredDimension(measuredWidth, measuredWidth)
        }
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // Here width and height still hold the previous frame; onLayout recomputes with the new
        // size afterwards.
        updateImageMatrix()
        return super.setFrame(l, t, r, b)
    }
}
