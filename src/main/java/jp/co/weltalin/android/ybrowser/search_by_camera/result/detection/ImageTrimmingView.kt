/*
 * Draws a dimming overlay over the image shown in targetImage, leaving one selection rectangle
 * clear with corner guide drawables. The user can resize that rectangle by dragging its corners or
 * edges, or by pinching, and getClipBitmap cuts the matching area out of the image's bitmap.
 * onMeasure fits the image's intrinsic size into the view, records the x and y bounds the
 * rectangle may occupy, sets a starting rectangle and creates the pinch detector; it has to run
 * before touches do anything, because until then the detector is null and the bounds are zero.
 * draw repaints the overlay and rebuilds the corner and edge touch regions from the current
 * rectangle, so hit tests in onTouchEvent use the layout of the last frame. Every drag or pinch
 * goes through scale, which clamps each edge before committing it to rectTarget, and getClipBitmap
 * maps rectTarget back into bitmap pixels with the same scale and offsets.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result.detection

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import jp.co.weltalin.android.ybrowser.R

/**
 * トリミング画像の View
 */
class ImageTrimmingView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Which handle owns the current gesture. A SCALE_ value keeps routing move and up events to
     * that handle even after the finger leaves its touch region, and PINCH makes onTouchEvent
     * swallow down and move events.
     */
    private enum class TouchStatus {
        SCALE_LEFT,
        SCALE_TOP,
        SCALE_RIGHT,
        SCALE_BOTTOM,
        SCALE_LEFT_TOP,
        SCALE_LEFT_BOTTOM,
        SCALE_RIGHT_TOP,
        SCALE_RIGHT_BOTTOM,
        PINCH,
        NONE
    }

    /**
     * Smallest selection size in dp. scale and onMeasure multiply these by the display density, so
     * at density 3 the rectangle can't shrink below 264 by 264 pixels.
     */
    companion object {
        private const val TARGET_MIN_WIDTH = 88
        private const val TARGET_MIN_HEIGHT = 88
    }

    /**
     * Corner guide images. Each may be null, and then drawing it is skipped. The size of all four
     * corner rectangles comes from the left-top one alone, so if that one is null every corner
     * touch region is empty.
     */
    private val drawableLeftTop: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_screenshot_lt)
    private val drawableLeftBottom: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_screenshot_lb)
    private val drawableRightTop: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_screenshot_rt)
    private val drawableRightBottom: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_screenshot_rb)

    // 透過を示す矩形
    private var rectTarget = RectF(0f, 0f ,0f, 0f)

    // 1度scaleした先の透過を示す矩形
    private var rectTargetAfter = RectF(0f, 0f ,0f, 0f)

    // 最後のタッチステータス
    private var touchStatus = TouchStatus.NONE

    // DPI
    private val dpi = resources.displayMetrics.density

    // 左 上 タッチ領域
    private val regionLeftTop=Region()

    // 左 下 タッチ領域
    private val regionLeftBottom=Region()

    // 右 上 タッチ領域
    private val regionRightTop=Region()

    // 右 下 タッチ領域
    private val regionRightBottom=Region()

    // 左 タッチ領域
    private val regionLeft=Region()

    // 上 タッチ領域
    private val regionTop=Region()

    // 右 タッチ領域
    private val regionRight=Region()

    // 下 タッチ領域
    private val regionBottom=Region()

    // タッチ領域
    private val regionTarget=Region()

    // ピンチアウトをキャッチ
    private var scaleDetector: ScaleGestureDetector? = null

    // ドラックによるガイド線の移動距離X
    private var distanceX = 0f

    // ドラックによるガイド線の移動距離Y
    private var distanceY = 0f

    // 四隅のガイド画像の矩形（左上ガイド画像のサイズ）
    private var rectLTRB: RectF? = drawableLeftTop?.let { RectF(0f, 0f, it.intrinsicWidth.toFloat(), it.intrinsicHeight.toFloat()) }

    // scale
    var scale = 0f

    // targetImage
    var targetImage: ImageView? = null

    // タッチ用ガイド画像をよりタッチしやすくPadding追加
    private val paddingForTouch = (10*dpi).toInt()
    /**
     * Grows a corner rectangle by 10dp on every side, so the corner touch region is larger than
     * its drawn image.
     */
    private fun getToPaddingRectF(rect:RectF):RectF{
        return RectF(rect.left-paddingForTouch,rect.top-paddingForTouch,rect.right+paddingForTouch,rect.bottom+ paddingForTouch)
    }

    /**
     * Converts to integer pixels by truncating toward zero, as Region and Drawable bounds take
     * ints; a left of 10.9 becomes 10.
     */
    private fun getToRect(rect:RectF):Rect{
        return Rect(rect.left.toInt(),
            rect.top.toInt(),
            rect.right.toInt(),
            rect.bottom.toInt())
    }

    /**
     * Allowed area for the selection in view pixels: minWidth..maxWidth bound the x coordinates
     * and minHeight..maxHeight the y coordinates of the image as fitted by onMeasure.
     */
    private var minWidth=0f
    private var minHeight=0f
    private var maxWidth=0f
    private var maxHeight=0f


    /**
     * Measured view size from onMeasure, used to cover the whole view with the dim path.
     */
    private var viewWidth= 0f
    private var viewHeight = 0f

    /**
     * Applies a proposed rectangle's edges one at a time, in the order left, right, top, bottom.
     * Each edge is written into the candidate rectTargetAfter and kept if it stays inside the
     * image bounds and leaves at least the minimum width or height; otherwise it is undone by
     * copying rectTarget back. An accepted edge is committed to rectTarget at once, so a rejected
     * later edge undoes only itself, and after the call the two rectangles are equal. A null input
     * changes nothing and skips the redraw.
     */
    private fun scale(f: RectF?) {
        if (f == null) return
        rectTargetAfter.left = f.left
        // Example at density 2: with left 100 and right 300, a proposed left of 150 is rejected
        // because 150 > 300 − 176, so the left edge stays at 100.
        if (rectTargetAfter.left < minWidth) {
            rectTargetAfter.set(rectTarget)
        } else if (rectTargetAfter.left > rectTargetAfter.right - TARGET_MIN_WIDTH*dpi) {
            rectTargetAfter.set(rectTarget)
        } else {
            rectTarget.set(rectTargetAfter)
        }
        // The right edge's minimum width is measured from the left edge just settled above.
        rectTargetAfter.right = f.right
        if (rectTargetAfter.right > maxWidth ) {
            rectTargetAfter.set(rectTarget)
        } else if (rectTargetAfter.right < rectTargetAfter.left + TARGET_MIN_WIDTH*dpi) {
            rectTargetAfter.set(rectTarget)
        } else {
            rectTarget.set(rectTargetAfter)
        }
        rectTargetAfter.top = f.top
        if (rectTargetAfter.top < minHeight) {
            rectTargetAfter.set(rectTarget)
        } else if (rectTargetAfter.top > rectTargetAfter.bottom - TARGET_MIN_HEIGHT*dpi) {
            rectTargetAfter.set(rectTarget)
        } else {
            rectTarget.set(rectTargetAfter)
        }
        rectTargetAfter.bottom = f.bottom
        if (rectTargetAfter.bottom > maxHeight ) {
            rectTargetAfter.set(rectTarget)
        } else if (rectTargetAfter.bottom < rectTargetAfter.top + TARGET_MIN_HEIGHT*dpi) {
            rectTargetAfter.set(rectTarget)
        } else {
            rectTarget.set(rectTargetAfter)
        }
        // Redraws even when every edge was rejected; draw also refreshes the touch regions.
        invalidate()
    }

    /**
     * Paints the dim overlay around rectTarget and the corner guides. As a side effect it
     * recomputes all eight touch regions from rectTarget, so onTouchEvent can only hit handles
     * where the last drawn frame put them.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The outer rectangle is wound clockwise and rectTarget counter-clockwise. Under the
        // path's default winding fill the two cancel inside rectTarget, leaving it as an unpainted
        // hole.
        val path = Path()
        // 全選択
        path.addRect(0f, 0f, viewWidth, viewHeight, Path.Direction.CW);
        // 画像矩形の範囲を除外
        path.addRect(rectTarget, Path.Direction.CCW);
        // 透過矩形の領域
        regionTarget.set(getToRect(rectTarget))
        // Black at alpha 102 of 255, about 40 percent opacity.
        val paint = Paint()
        // 全面色指定
        paint.color = Color.argb(102, 0, 0, 0)
        // 四角形を描画
        canvas.drawPath(path, paint);
        // 左側のタッチ領域の四角
        val scaleDpi =20f
        // Each edge band extends 20dp to both sides of its edge and spans only the edge's length;
        // with rectTarget.left at 300 and density 3, the left band covers x 240 to 360.
        regionLeft.set(getToRect(RectF(rectTarget.left - scaleDpi *dpi, rectTarget.top, rectTarget.left + scaleDpi *dpi, rectTarget.bottom)))
        // 上のタッチ領域の四角
        regionTop.set(getToRect(RectF(rectTarget.left, rectTarget.top - scaleDpi *dpi, rectTarget.right, rectTarget.top + scaleDpi *dpi)))
        // 右側のタッチ領域の四角
        regionRight.set(getToRect(RectF(rectTarget.right - scaleDpi *dpi, rectTarget.top, rectTarget.right + scaleDpi *dpi, rectTarget.bottom)))
        // 下のタッチ領域の四角
        regionBottom.set(getToRect(RectF(rectTarget.left, rectTarget.bottom - scaleDpi *dpi, rectTarget.right, rectTarget.bottom + scaleDpi *dpi)))
        // 左上の四隅
        rectLTRB?.offsetTo(rectTarget.left, rectTarget.top)
        // One rectangle sized to the left-top drawable is moved to each corner in turn, so all
        // four guides share that size. Each drawable's bounds and its padded touch region are
        // taken at that corner before the next move. When rectLTRB is null, bounds and regions
        // become empty rectangles.
        drawableLeftTop?.bounds = rectLTRB?.let { getToRect(it) } ?: Rect()
        drawableLeftTop?.draw(canvas)
        // タッチ領域
        regionLeftTop.set(rectLTRB?.let { getToRect(getToPaddingRectF(it)) } ?: Rect())

        // 左下の四隅
        rectLTRB?.offsetTo(rectTarget.left, rectTarget.bottom - (rectLTRB?.height() ?: 0f))
        drawableLeftBottom?.bounds = rectLTRB?.let { getToRect(it) } ?: Rect()
        drawableLeftBottom?.draw(canvas)
        // タッチ領域
        regionLeftBottom.set(rectLTRB?.let { getToRect(getToPaddingRectF(it)) } ?: Rect())

        // 右上の四隅
        rectLTRB?.offsetTo(rectTarget.right - (rectLTRB?.width() ?: 0f), rectTarget.top)
        drawableRightTop?.bounds = rectLTRB?.let { getToRect(it) } ?: Rect()
        drawableRightTop?.draw(canvas)
        // タッチ領域
        regionRightTop.set(rectLTRB?.let { getToRect(getToPaddingRectF(it)) } ?: Rect() )

        // 右下の四隅
        rectLTRB?.offsetTo(rectTarget.right - (rectLTRB?.width() ?: 0f), rectTarget.bottom - (rectLTRB?.height() ?: 0f))
        drawableRightBottom?.bounds =  rectLTRB?.let { getToRect(it) } ?: Rect()
        drawableRightBottom?.draw(canvas)
        // タッチ領域
        regionRightBottom.set(rectLTRB?.let { getToRect(getToPaddingRectF(it)) } ?: Rect())
    }

    /**
     * Maps rectTarget from view pixels back to bitmap pixels by removing the image's offset inside
     * the view and dividing by scale. Example: scale 0.5, minWidth 0, minHeight 100 and rectTarget
     * (50, 150, 250, 350) give x 100, y 100, width 400, height 400. toBitmap renders at the
     * drawable's intrinsic size, the same size onMeasure fitted. Returns null when targetImage or
     * its drawable is null.
     */
    fun getClipBitmap(): Bitmap? = targetImage?.drawable?.toBitmap()?.let {
        Bitmap.createBitmap(it, ((rectTarget.left-minWidth) / scale).toInt(), ((rectTarget.top-minHeight) / scale).toInt(), ((rectTarget.right - rectTarget.left) / scale).toInt(), ((rectTarget.bottom - rectTarget.top) / scale).toInt())
    }

    /**
     * Fits the image's intrinsic size inside the view, keeping its aspect ratio and centering it,
     * and derives scale and the selection bounds from that. Every measure pass resets rectTarget
     * and builds a new ScaleGestureDetector, so a relayout discards the current selection.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Drawable が取得できない場合は 1 とする
        val bitmapHeight = targetImage?.drawable?.intrinsicHeight?.toFloat() ?: 1f
        // targetImage must be set before measuring. With no drawable, both sizes fall back to 1,
        // giving a ratio of 1 and a scale equal to the view's fitted side.
        val bitmapWidth = targetImage?.drawable?.intrinsicWidth?.toFloat() ?: 1f
        val bitmapRate = bitmapHeight/bitmapWidth
        viewWidth =  View.MeasureSpec.getSize(widthMeasureSpec).toFloat()
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec).toFloat()
        val viewRate = viewHeight/viewWidth

        // When the image is relatively wider than the view (its height/width ratio is not above
        // the view's), the width is fitted and the image is letterboxed top and bottom. Example:
        // view 1080 by 1920 and image 1000 by 500 give 0.5 ≤ 1.78, scale 1.08 and fitted height
        // 540, so minHeight is 690 and maxHeight 1230. Otherwise the height is fitted and the
        // image is centered horizontally.
        if (bitmapRate <= viewRate) {
            // まずは横幅あわせ
            scale = viewWidth / bitmapWidth
            // bitmap は上下センターなので横幅あわせ after の上下を取得
            minHeight=(viewHeight - bitmapHeight * scale) / 2
            maxHeight=(viewHeight + bitmapHeight * scale) / 2
            minWidth = 0f
            maxWidth = viewWidth
        } else {
            // まずは縦幅あわせ
            scale = viewHeight / bitmapHeight
            // 縦幅あわせ after の横幅を取得
            minHeight = 0f
            maxHeight = viewHeight
            minWidth = (viewWidth - bitmapWidth * scale) / 2
            maxWidth = (viewWidth + bitmapWidth * scale) / 2
        }
        // 端からの距離は Viewの大きさ(width,height) / 3 とする
        val changeDpi = 3f
        // The starting rectangle is inset on each axis by a third of the fitted size, but only if
        // that third exceeds the minimum size; otherwise that axis uses the full image extent.
        // Continuing the example at density 3: 1080/3 = 360 > 264 gives an inset of 360, while
        // 540/3 = 180 does not, giving 0. rectTarget becomes (360, 690, 720, 1230).
        val topbottomWidth = if ((maxWidth-minWidth) / changeDpi > TARGET_MIN_WIDTH *dpi) (maxWidth-minWidth) / changeDpi else 0f
        val leftrightWidth = if ((maxHeight-minHeight) / changeDpi > TARGET_MIN_HEIGHT *dpi) (maxHeight-minHeight) / changeDpi else 0f
        rectTarget.set(minWidth+topbottomWidth,minHeight+leftrightWidth,maxWidth-topbottomWidth,maxHeight-leftrightWidth)

        // Each edge moves outward by half the change in finger span, so width and height change by
        // the full span change; a span going from 300 to 340 widens the rectangle by 40. The
        // proposal is built from rectTargetAfter and clamped by scale.
        scaleDetector = ScaleGestureDetector(context,object : ScaleGestureDetector.OnScaleGestureListener{
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val f = (detector.currentSpan - detector.previousSpan) / 2
                scale(RectF(rectTargetAfter.left - f, rectTargetAfter.top - f, rectTargetAfter.right + f, rectTargetAfter.bottom + f))
                return true
            }
            // Marks the gesture as a pinch. Handle drags then stop, because every region branch
            // needs NONE or its own SCALE_ status.
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                touchStatus = TouchStatus.PINCH
                return true
            }
            override fun onScaleEnd(detector: ScaleGestureDetector) {

            }
        })

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event goes to the pinch detector first, so a pinch can begin while a handle drag
        // is under way and take over touchStatus.
        scaleDetector?.onTouchEvent(event)
        if (touchStatus == TouchStatus.PINCH) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    return true
                }
                // Lifting the finger ends the pinch; the event then falls through to the region
                // checks, which now see NONE.
                MotionEvent.ACTION_UP -> {
                    touchStatus = TouchStatus.NONE
                }
                MotionEvent.ACTION_MOVE -> {
                    return true
                }
            }
        }

        // A cancelled gesture resets the state. The cancel event can then enter only a branch
        // whose region contains its position, and no branch acts on cancel.
        if (event.action == MotionEvent.ACTION_CANCEL) {
            touchStatus = TouchStatus.NONE
        }

        // && binds tighter than ||, so a branch is entered when the touch is inside its region
        // while idle, or when that handle already owns the gesture. Corners are tested before
        // edges, so where a corner region overlaps an edge band the corner wins.
        if (regionLeftTop.contains(event.x.toInt(),event.y.toInt()) && touchStatus == TouchStatus.NONE || touchStatus== TouchStatus.SCALE_LEFT_TOP){
            when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    touchStatus = TouchStatus.SCALE_LEFT_TOP
                    // Stores the offset from the finger to the corner, so later moves shift the
                    // corner by the finger's movement without jumping to the finger. Example: left
                    // 100 and a touch at x 110 give −10; moving to x 150 proposes a left of 140.
                    distanceX = rectTarget.left-event.x
                    distanceY = rectTarget.top-event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    // Only the dragged corner's two edges change; the opposite edges come from
                    // rectTarget, and scale may reject either coordinate on its own.
                    scale(RectF(distanceX+event.x,distanceY+event.y,rectTarget.right,rectTarget.bottom))
                }

                MotionEvent.ACTION_UP -> {
                    touchStatus = TouchStatus.NONE
                    distanceX = 0f
                    distanceY = 0f
                }
            }
        } else if (regionLeftBottom.contains(event.x.toInt(),event.y.toInt()) && touchStatus == TouchStatus.NONE || touchStatus== TouchStatus.SCALE_LEFT_BOTTOM){
            when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    touchStatus = TouchStatus.SCALE_LEFT_BOTTOM
                    distanceX = rectTarget.left-event.x
                    distanceY = rectTarget.bottom-event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    scale(RectF(distanceX+event.x,rectTarget.top,rectTarget.right,distanceY+event.y))
                }

                MotionEvent.ACTION_UP -> {
                    touchStatus = TouchStatus.NONE
                    distanceX = 0f
                    distanceY = 0f
                }
            }
        } else if(regionRightTop.contains(event.x.toInt(),event.y.toInt()) && touchStatus == TouchStatus.NONE || touchStatus== TouchStatus.SCALE_RIGHT_TOP){
            when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    touchStatus = TouchStatus.SCALE_RIGHT_TOP
                    distanceX = rectTarget.right-event.x
                    distanceY = rectTarget.top-event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    scale(RectF(rectTarget.left,distanceY+event.y,distanceX+event.x,rectTarget.bottom))
                }

                MotionEvent.ACTION_UP -> {
                    touchStatus = TouchStatus.NONE
                    distanceX = 0f
                    distanceY = 0f
                }
            }
        }else if(regionRightBottom.contains(event.x.toInt(),event.y.toInt()) && touchStatus == TouchStatus.NONE || touchStatus== TouchStatus.SCALE_RIGHT_BOTTOM) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStatus = TouchStatus.SCALE_RIGHT_BOTTOM
                    distanceX = rectTarget.right - event.x
                    distanceY = rectTarget.bottom - event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    scale(RectF(rectTarget.left,rectTarget.top, distanceX + event.x, distanceY + event.y))
                }

                MotionEvent.ACTION_UP -> {
                    touchStatus = TouchStatus.NONE
                    distanceX = 0f
                    distanceY = 0f
                }
            }
        }else if(regionLeft.contains(event.x.toInt(),event.y.toInt()) && touchStatus == TouchStatus.NONE || touchStatus== TouchStatus.SCALE_LEFT){
            // Edge drags change one coordinate and keep only the matching offset; the other offset
            // keeps whatever value it had.
            when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    touchStatus = TouchStatus.SCALE_LEFT
                    distanceX = rectTarget.left-event.x
                }

                MotionEvent.ACTION_MOVE -> {
                    scale(RectF(distanceX+event.x,rectTarget.top, rectTarget.right, rectTarget.bottom))
                }

                MotionEvent.ACTION_UP -> {
                    touchStatus = TouchStatus.NONE
                    distanceX = 0f
                    invalidate()
                }
            }
        }else if(regionTop.contains(event.x.toInt(),event.y.toInt()) && touchStatus == TouchStatus.NONE || touchStatus== TouchStatus.SCALE_TOP){
            when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    touchStatus = TouchStatus.SCALE_TOP
                    distanceY = rectTarget.top-event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    scale(RectF(rectTarget.left,distanceY+event.y,rectTarget.right,rectTarget.bottom))
                }

                MotionEvent.ACTION_UP -> {
                    touchStatus = TouchStatus.NONE
                    distanceY = 0f
                    invalidate()

                }
            }
        }else if(regionRight.contains(event.x.toInt(),event.y.toInt()) && touchStatus == TouchStatus.NONE || touchStatus== TouchStatus.SCALE_RIGHT){
            when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    touchStatus = TouchStatus.SCALE_RIGHT
                    distanceX = rectTarget.right-event.x
                }

                MotionEvent.ACTION_MOVE -> {
                    scale(RectF(rectTarget.left,rectTarget.top,distanceX+event.x,rectTarget.bottom))
                }

                MotionEvent.ACTION_UP -> {
                    touchStatus = TouchStatus.NONE
                    distanceX = 0f
                    invalidate()
                }
            }
        }else if(regionBottom.contains(event.x.toInt(),event.y.toInt()) && touchStatus == TouchStatus.NONE || touchStatus== TouchStatus.SCALE_BOTTOM){
            when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    touchStatus = TouchStatus.SCALE_BOTTOM
                    distanceY = rectTarget.bottom-event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    scale(RectF(rectTarget.left,rectTarget.top,rectTarget.right,distanceY+event.y))
                }

                MotionEvent.ACTION_UP -> {
                    touchStatus = TouchStatus.NONE
                    distanceY = 0f
                    invalidate()

                }
            }
        }
        // Always consumes the event, so this view keeps receiving the whole gesture, including
        // move and up events outside any region.
        return true
    }

}
