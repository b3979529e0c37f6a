/*
 * Draws a rounded, anti-aliased blue stroke arc that starts at the top of the view and sweeps
 * clockwise by angle degrees. getEndAngle turns a percentage into that sweep, and
 * SimilarPersonArcAnimation sets angle over time.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 弧グラフ
 */
class SimilarPersonArcGraph(context: Context?, val attr: AttributeSet) : View(context, attr) {
    var angle = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fills with fully transparent color, so only the arc is visible.
        canvas.drawColor(Color.argb(0, 255, 255, 255))
        val strokeRate = 20
        // The stroke is 1/20 of the view width; a 200 px wide view gets a 10 px stroke. The oval
        // is inset by half the stroke so the stroke stays inside the bounds.
        val strokeWidth = this.width / strokeRate.toFloat()

        val paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = Color.argb(0xFF, 0x00, 0x75, 0xE4)
            this.strokeWidth = strokeWidth
            strokeCap = Paint.Cap.ROUND
        }

        canvas.drawArc(
            RectF(
                strokeWidth / 2,
                strokeWidth / 2,
                this.width - strokeWidth / 2,
                this.height - strokeWidth / 2
            ),
            START_POINT,
            angle,
            false,
            paint
        )
    }

    companion object {
        /**
         * In Android arc angles, 270 degrees is the 12 o'clock position.
         */
        private const val START_POINT = 270f
        private const val MAX_RATE = 98

        /**
         * percentageからアニメーション角度を算出する
         */

        fun getEndAngle(rate: Int): Float {
            val maxRate = 100
            // Rates above 98 are clamped to 98. Rate 50 gives 180 degrees, and rate 100 gives
            // 352.8, so the arc never fully closes.
            return (if (rate > MAX_RATE) MAX_RATE else rate) / maxRate.toFloat() * 360
        }
    }
}
