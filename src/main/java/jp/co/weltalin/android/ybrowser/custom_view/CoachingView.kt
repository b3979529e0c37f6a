/*
 * Paints a translucent black layer over the whole view with a rectangular hole at the target, and
 * reports finger lifts inside that hole. setTargetRect stores the rectangle twice: as separate
 * fields, used for hit-testing and by BaumCoachingLayout for placement, and as a RectF, used for
 * drawing. It then requests a redraw. draw relies on the size recorded in onMeasure, so the layer
 * has zero size until the view has been measured.
 */
package jp.co.weltalin.android.ybrowser.custom_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class CoachingView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var targetX : Float = 0F
    var targetY : Float = 0F
    var targetWidth : Int = 0
    var targetHeight : Int = 0

    private var canvasWidth : Float = 0F
    private var canvasHeight : Float = 0F

    private val targetRect = RectF(0F, 0F, 0F, 0F)

    // 枠に囲われた部分がタッチされたとき
    var onClickCoachingArea = {}

    // 切り抜き範囲の領域
    private val touchRegion: Region = Region()

    private fun toRect(rectF: RectF): Rect {
        return Rect(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt())
    }

    fun setTargetRect(x: Float, y: Float, width: Int, height: Int) {
        targetX = x
        targetY = y
        targetWidth = width
        targetHeight = height

        targetRect.set(x, y, x + width, y + height)
        invalidate()
    }

    // 対象の位置を切り抜いて周囲を暗くする
    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        val path = Path()
        path.addRect(0F, 0F, canvasWidth, canvasHeight, Path.Direction.CW)
        // Giving the inner rectangle the opposite winding to the outer one makes it a hole under
        // Path's default non-zero fill rule, so the target shows through undimmed.
        path.addRect(targetRect, Path.Direction.CCW)

        touchRegion.set(toRect(targetRect))

        val paint = Paint()
        // Alpha 178 out of 255 makes the layer roughly 70% opaque.
        paint.color = Color.argb(178, 0, 0, 0)

        canvas.drawPath(path, paint)
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // This keeps the size offered by the parent's specs rather than the final measured size.
        canvasWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        canvasHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        // Only ACTION_UP is checked, so a press that starts elsewhere and lifts inside still
        // counts. Both edges are inclusive: with x 80 and width 240, any x from 80 to 320 matches.
        if (event.action == MotionEvent.ACTION_UP &&
            targetX <= event.x && event.x <= targetX + targetWidth &&
            targetY <= event.y && event.y <= targetY + targetHeight) {
            onClickCoachingArea()
        }

        // The event still goes to super, so the click listener set by BaumCoachingLayout also
        // runs.
        return super.onTouchEvent(event)
    }
}
