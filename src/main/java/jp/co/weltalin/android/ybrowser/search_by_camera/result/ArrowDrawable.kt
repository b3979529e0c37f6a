/*
 * Strokes a two-segment chevron inside whatever bounds it is given. Its intrinsic size and stroke
 * width are fixed at construction.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * The small chevron after the result toolbar's title, pointing down (or up when [isUp]); [scale]
 * sizes it against a 12dp box.
 */
class ArrowDrawable(private val scale: Float, private val isUp: Boolean) : Drawable() {
    /**
     * Uses the system display density. For example, 12dp at density 2.0 and scale 1.5 gives 36px,
     * and the stroke is a sixth of that, 6px.
     */
    private val size = (12 * Resources.getSystem().displayMetrics.density * scale).toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        style = Paint.Style.STROKE
        strokeWidth = size / 6f
    }

    override fun getIntrinsicWidth(): Int = size

    override fun getIntrinsicHeight(): Int = size

    /**
     * The chevron spans from a sixth to five sixths of the width and from a third to two thirds of
     * the height. For bounds 0..36, a down arrow runs through (6,12), (18,24) and (30,12).
     */
    override fun draw(canvas: Canvas) {
        val b = bounds
        val top = b.top + b.height() / 3f
        val bottom = b.bottom - b.height() / 3f
        val path = Path().apply {
            moveTo(b.left + b.width() / 6f, if (isUp) bottom else top)
            lineTo(b.exactCenterX(), if (isUp) top else bottom)
            lineTo(b.right - b.width() / 6f, if (isUp) bottom else top)
        }
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
