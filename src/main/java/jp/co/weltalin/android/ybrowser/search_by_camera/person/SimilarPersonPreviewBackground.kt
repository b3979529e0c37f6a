/*
 * Covers the preview and leaves the detected regions open. setDetectionRectangle stores the
 * rectangles and forces a redraw. onDraw then paints each rectangle in PorterDuff CLEAR mode,
 * which erases what was drawn beneath it in that area.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

/**
 * 検出範囲以外を覆い、検出範囲は透過させる
 */
class SimilarPersonPreviewBackground(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Null until setDetectionRectangle is first called; while null, onDraw clears nothing.
     */
    private var detectionPoints: List<DetectionPoint>? = null

    /**
     * Coordinates are in this view's own pixel space, as passed straight to drawRect.
     */
    data class DetectionPoint(
        val startX: Float,
        val startY: Float,
        val endX: Float,
        val endY: Float
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = Paint().apply {
            this.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        detectionPoints?.let { points ->
            points.forEach {
                canvas.drawRect(it.startX, it.startY, it.endX, it.endY, paint)
            }
        }
    }

    fun setDetectionRectangle(points: List<DetectionPoint>) {
        detectionPoints = points
        invalidate()
    }
}
