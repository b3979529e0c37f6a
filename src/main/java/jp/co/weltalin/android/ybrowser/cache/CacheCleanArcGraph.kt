/*
 * Draws a ring-shaped percentage gauge. Until setCirclePercent is called it fills a plain oval in
 * the back colour. After that it draws the back colour as a ring, then a front-coloured arc that
 * starts at the top and sweeps clockwise in proportion to the percent. The oval's rectangle is
 * built once, on the first draw, from the view's size at that moment.
 */
package jp.co.weltalin.android.ybrowser.cache

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R

class CacheCleanArcGraph(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    companion object {
        /**
         * In canvas angles 270 degrees points straight up, so the arc starts at twelve o'clock.
         */
        private const val START_ANGLE = 270f
    }

    private val backPaint: Paint = Paint()
    private val frontPaint: Paint = Paint()
    private var percent = 0
    /**
     * This is half the 12dp stroke width, so the stroke's outer edge lands on the view's border
     * and is not clipped.
     */
    private val inset = 6f * context.resources.displayMetrics.density
    private var bounds: RectF? = null
    private var hasPercent = false

    init {
        setPaint(context, backPaint, R.color.bg_cache_clean_graph_back)
        setPaint(context, frontPaint, R.color.bg_cache_clean_graph_front)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (bounds == null) {
            // This is computed only once, from the width and height seen on the first draw.
            bounds = RectF(inset, inset, width - inset, height - inset)
        }
        bounds?.apply {
            if (hasPercent) {
                backPaint.style = Paint.Style.STROKE
                canvas.drawOval(this, backPaint)
                // The sweep maps 0–100 onto 0–360 degrees; for example 25 × 3.6 gives 90 degrees,
                // a quarter turn clockwise from the top.
                canvas.drawArc(
                    this,
                    START_ANGLE,
                    percent * 3.6f,
                    false,
                    frontPaint
                )
            } else {
                // With no percent set, filling as well as stroking turns the back paint into a
                // solid disc.
                backPaint.style = Paint.Style.FILL_AND_STROKE
                canvas.drawOval(this, backPaint)
            }
        }
    }

    /**
     * @param percent 0-100
     */
    fun setCirclePercent(percent: Int) {
        // setPercentがないと全円
        hasPercent = true
        this.percent = percent
        // This schedules onDraw so the new sweep appears.
        invalidate()
    }

    /**
     * Both paints get the same stroke width, round caps and antialiasing and differ only in
     * colour; onDraw later switches the back paint's style.
     */
    private fun setPaint(context: Context, paint: Paint, color: Int) {
        paint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = 12 * context.resources.displayMetrics.density
            strokeCap = Paint.Cap.ROUND
            this.color = ContextCompat.getColor(context, color)
        }
    }
}
