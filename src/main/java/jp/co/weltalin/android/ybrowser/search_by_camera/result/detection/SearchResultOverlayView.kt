package jp.co.weltalin.android.ybrowser.search_by_camera.result.detection

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * A gray veil over the searched picture with a hole over the marker of the detection now
 * searched; the listener names that marker, the parent view is the one the markers are laid in.
 */
class SearchResultOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var parentView: ViewGroup? = null
    private var listener: (() -> DetectionView?)? = null
    private val veilPaint = Paint().apply { color = Color.argb(0x80, 0, 0, 0) }
    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private val hole = RectF()

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setParentView(parent: ViewGroup) {
        parentView = parent
    }

    fun setListener(listener: () -> DetectionView?) {
        this.listener = listener
    }

    /** Moves the hole to where the current marker is now drawn. */
    fun updateView() {
        val rectangle = listener?.invoke()?.rectangleView
        if (rectangle == null || parentView == null) {
            hole.setEmpty()
        } else {
            val location = IntArray(2).also { rectangle.getLocationInWindow(it) }
            val own = IntArray(2).also { getLocationInWindow(it) }
            val left = (location[0] - own[0]).toFloat()
            val top = (location[1] - own[1]).toFloat()
            hole.set(left, top, left + rectangle.width * rectangle.scaleX, top + rectangle.height * rectangle.scaleY)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), veilPaint)
        if (!hole.isEmpty) canvas.drawOval(hole, holePaint)
    }
}
