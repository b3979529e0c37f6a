/*
 * Implements a two-thumb range slider. Dragging a thumb moves it. A tap on the bar left of the
 * begin thumb moves the begin thumb, and a tap right of the end thumb moves the end thumb. A pixel
 * x becomes a 0–100 slider position, SliderBarRange turns that position into a value, and the
 * thumb is then snapped to that value's position. beginValue and endValue are the shared state
 * that every change updates and reports to the listener. A line is drawn between the two thumb
 * centers.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.filter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import jp.co.weltalin.android.ybrowser.R

class SliderBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * End values equal to the range's limit are delivered as -1. Begin values are passed
     * unchanged.
     */
    interface OnSliderChangedListener {
        fun onBeginValueChanged(value: Int)
        fun onEndValueChanged(value: Int)
    }

    private val paint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.slide_bar_thumb_color_n)
        strokeWidth = resources.getDimension(R.dimen.slider_bar_height)
    }

    /**
     * Half a thumb plus the begin thumb's start padding. dispatchDraw adds this to each thumb's x
     * so the line ends at the thumb centers.
     */
    private val lineStartEndXMargin: Float

    private val thumbSize = resources.getDimensionPixelSize(R.dimen.slider_thumb_size)

    /**
     * Offset from the finger's screen x to the thumb's x, recorded on ACTION_DOWN so the thumb
     * moves with the finger without jumping to it.
     */
    private var deltaX = 0f
    /**
     * Tap x relative to the bar, shifted left by half a thumb. It is stored on ACTION_DOWN and
     * read on ACTION_UP.
     */
    private var currentXOnTouch = 0f

    /**
     * Values in range units. endValue keeps the limit value and is turned into -1 only when it is
     * handed out.
     */
    private var beginValue = 0
    private var endValue = 0

    private val range: SliderBarRange

    private var listener: OnSliderChangedListener? = null

    private val thumbBegin: View
    private val thumbEnd: View
    private val progressBar: View

    private val limitValue: Int

    init {
        inflate(context, R.layout.view_slider_bar, this)
        progressBar = findViewById(R.id.progress_bar)
        // Touches on the bar itself go to onTouchOutsideRange, which ignores any touch between the
        // thumbs.
        progressBar.setOnTouchListener(this::onTouchOutsideRange)
        thumbEnd = findViewById<View>(R.id.thumb_end).apply {
            setOnTouchListener(this@SliderBar::onThumbTouch)
        }
        thumbBegin = findViewById<View>(R.id.thumb_begin).apply {
            setOnTouchListener { view, event -> onThumbTouch(view, event) }
        }
        // Computed after thumbBegin is found, because it needs that thumb's padding.
        lineStartEndXMargin = thumbSize / 2f + thumbBegin.paddingStart
        range = createRange(attrs)
        limitValue = range.limitValue
    }

    private fun createRange(attrs: AttributeSet?): SliderBarRange {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SliderBar, 0, 0)
        val arrayResId = styledAttrs.getResourceId(R.styleable.SliderBar_sliderPositionRange, 0)
        // Without a sliderPositionRange attribute, an empty array is passed. maxValue defaults to
        // 0.
        val sliderPositionRange = if (arrayResId != 0)
            resources.getIntArray(arrayResId)
        else intArrayOf()
        val maxValue = styledAttrs.getInteger(R.styleable.SliderBar_maxValue, 0)
        styledAttrs.recycle()
        return SliderBarRange(sliderPositionRange, maxValue)
    }

    private fun progressPosition(x: Float): Float {
        // Converts a pixel x to a percentage of the bar width. For example, x 150 on a 300 px bar
        // gives 50. positionToViewX reverses this.
        return x * 100f / progressBarWidth()
    }

    private fun positionToViewX(progress: Float): Float {
        return progress * progressBarWidth() / 100f
    }

    private fun progressBarWidth(): Float {
        return progressBar.width.toFloat()
    }

    private fun updateViewX(thumb: View, x: Float) {
        thumb.x = x
        // invalidate makes dispatchDraw redraw the line from the new thumb x.
        invalidate()
    }

    private fun onThumbMove(event: MotionEvent, view: View) {
        // Applies the ACTION_DOWN offset to the finger's screen x, then clamps the result to the
        // range 0 to the bar width.
        var moveX = event.rawX + deltaX
        if (moveX <= 0) {
            moveX = 0f
        } else if (moveX >= progressBarWidth()) {
            moveX = progressBarWidth()
        }

        val progressPosition = progressPosition(moveX)
        if (isThumbBegin(view)) {
            // The range picks the value, given the other thumb's value. The thumb is then placed
            // at that value's position, not at the raw finger x.
            beginValue = range.beginValue(progressPosition, endValue)
            updateViewX(view, positionToViewX(range.valueToSliderPosition(beginValue)))
            listener?.onBeginValueChanged(beginValue)
        } else {
            endValue = range.endValue(progressPosition, beginValue)
            updateViewX(view, positionToViewX(range.valueToSliderPosition(endValue)))
            // Only the end value goes through validateValue, so the limit reaches the listener as
            // -1.
            listener?.onEndValueChanged(validateValue(endValue))
        }
    }

    private fun getAbsoluteXOfProgressBar(): Int {
        val rect = Rect()
        progressBar.getGlobalVisibleRect(rect)
        return rect.left
    }

    private fun onThumbTouch(view: View, event: MotionEvent?): Boolean {
        // The thumb's own handler sees the event first. Down, move and up are consumed, and a null
        // event or any other action returns false.
        view.onTouchEvent(event)
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // For example, a thumb at x 40 touched at screen x 100 stores -60, so moving the
                // finger to 130 puts the thumb at 70.
                deltaX = view.x - event.rawX
            }
            MotionEvent.ACTION_MOVE -> {
                onThumbMove(event, view)
            }
            MotionEvent.ACTION_UP -> {
                // On release, the thumb is snapped to its value's position again and the value is
                // reported once more.
                if (isThumbBegin(view)) {
                    updateViewX(view, positionToViewX(range.valueToSliderPosition(beginValue)))
                    listener?.onBeginValueChanged(beginValue)
                } else {
                    updateViewX(view, positionToViewX(range.valueToSliderPosition(endValue)))
                    listener?.onEndValueChanged(validateValue(endValue))
                }
            }
            else -> return false
        }
        return true
    }

    private fun isThumbBegin(view: View) = view.id == R.id.thumb_begin

    private fun isThumbEnd(view: View) = view.id == R.id.thumb_end

    @SuppressLint("ClickableViewAccessibility")
    private fun onTouchOutsideRange(view: View, event: MotionEvent?): Boolean {
        view.onTouchEvent(event)

        if (event == null) return false

        val progressBarStartX: Int = getAbsoluteXOfProgressBar()
        // rawX is relative to the screen, so the bar's global left edge is subtracted to get an x
        // within the bar.
        val touchX = event.rawX - progressBarStartX
        // Touches from the begin thumb's left edge to the end thumb's right edge return false and
        // change nothing.
        if (touchX > thumbBegin.x && touchX < thumbEnd.x + thumbSize) return false

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Half a thumb is subtracted, so the stored x is where a thumb centered on the tap
                // would start.
                currentXOnTouch = touchX - thumbSize / 2
            }

            MotionEvent.ACTION_UP -> {
                val maxOffsetX = progressBarWidth()
                // The up position only decides which thumb moves. The new value comes from the
                // position stored on down. Here the listener is called before the thumb is moved.
                if (touchX > thumbEnd.x + thumbSize) {
                    val progress = currentXOnTouch * 100f / maxOffsetX

                    endValue = range.endValue(progress, beginValue)
                    listener?.onEndValueChanged(validateValue(endValue))
                    updateViewX(
                        thumbEnd,
                        (range.valueToSliderPosition(endValue) * maxOffsetX / 100f)
                    )
                } else if (touchX < thumbBegin.x) {
                    val progress = currentXOnTouch * 100f / maxOffsetX
                    beginValue = range.beginValue(progress, endValue)
                    listener?.onBeginValueChanged(beginValue)
                    updateViewX(
                        thumbBegin,
                        (range.valueToSliderPosition(beginValue) * maxOffsetX / 100f)
                    )
                }
            }
        }
        return true
    }

    // 上限値は「上限なし」(-1) として扱う
    private fun validateValue(value: Int) = if (value == limitValue) -1 else value

    fun setRange(
        begin: Int,
        end: Int
    ) {
        // The work is deferred with post, so the bar width is read later rather than at call time.
        // The values are also stored only when the posted block runs, so getProgressValue returns
        // the previous values until then.
        post {
            val width = progressBarWidth()

            updateViewX(
                thumbBegin,
                (range.valueToSliderPosition(begin) * width / 100f)
            )

            // -1 (上限なし) の場合はスライダーの上限値に置き換える
            val maxValue = if (end == -1) range.limitValue else end
            updateViewX(
                thumbEnd,
                (range.valueToSliderPosition(maxValue) * width / 100f)
            )
            beginValue = begin
            endValue = maxValue
        }
    }

    fun setOnSliderChangedListener(listener: OnSliderChangedListener) {
        this.listener = listener
    }

    /**
     * The line is drawn after the children, so it lies over them. It sits at the view's vertical
     * middle.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        val lineYCenter = height / 2f
        canvas.drawLine(
            thumbBegin.x + lineStartEndXMargin,
            lineYCenter,
            thumbEnd.x + lineStartEndXMargin,
            lineYCenter,
            paint
        )
    }

    /**
     * Returns begin and end as a pair, with an end at the limit given as -1, the same way the
     * listener receives it.
     */
    fun getProgressValue() = Pair(beginValue, validateValue(endValue))
}
