/*
 * A preview layout for a cropped text region in which the user picks text lines by tapping or
 * dragging. setResultExpansion rebuilds the line rects from new bounds, keeping each line's
 * selection by index, rescales a new bitmap and stores a callback. After every draw, that callback
 * receives isAllSelected so the select-all button follows the current selection. Because every
 * touch ends in invalidate, the callback runs once per touch event.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.OcrPreviewDetection

/**
 * テキスト部分切り出し後のプレビュー画面
 */
class ExpansionOcrPreviewLayout(context: Context, attrs: AttributeSet) : OcrPreviewLayout(context, attrs) {

    private var switchSelectButtonCallback: ((Boolean) -> Unit)? = null

    /**
     * 全文選択ボタンの状態更新
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        switchSelectButtonCallback?.invoke(
                isAllSelected
        )
    }

    /**
     * テキスト選択の切り替え
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        if (motionEvent == null) {
            return false
        }
        showSelectedTexts(motionEvent.x, motionEvent.y, motionEvent.action)
        // Returning true consumes the DOWN event, so the view keeps getting the MOVE and UP events
        // that the drag and tap logic depend on.
        return true
    }

    /**
     * テキスト部分切り出し後のOcrPreviewLayoutの設定
     * @param bitmap 新しい画像
     * @param points 新しいtextArea
     * @param detections 文章行選択中のdetection
     * @param callback 全選択ボタンの更新関数
     */
    fun setResultExpansion(bitmap: Bitmap?,
                           points: ArrayList<ArrayList<Float>>,
                           detections: ArrayList<OcrPreviewDetection>,
                           callback: (Boolean) -> Unit) {
        ocrPreviewDetections.clear()
        // The i-th bound takes the i-th detection's flag, so detections must have at least as many
        // entries as points or this throws IndexOutOfBoundsException.
        points.forEachIndexed { index, bounds ->
            ocrPreviewDetections.add(
                    OcrPreviewDetection(
                            bounds,
                            isSelected = detections[index].isSelected
                    )
            )
        }
        // With a null bitmap the previous image, size and start points stay as they were, and only
        // the rects are rebuilt.
        if (bitmap != null) {
            originalImageWidth = bitmap.width
            originalImageHeight = bitmap.height
            image = getResizeImage(bitmap)
            setPreviewStartPoints()
        }
        setDrawDetectionRect()
        switchSelectButtonCallback = callback

        invalidate()
    }

    private fun showSelectedTexts(x: Float, y: Float, action: Int) {
        val index = getTouchRectIndex(x, y)
        // A touch outside every rect changes no selection, but UP still ends the gesture.
        if (index != null) {
            val isClickedRect = ocrPreviewDetections[index].isSelected
            // Trace: DOWN on rect 2 records it; MOVE onto rect 3 selects both 3 and 2 and clears
            // isBeforeMove, so the UP after it changes nothing. If the finger never leaves rect 2,
            // UP flips rect 2 instead.
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    isBeforeMove = true
                    firstTouchIndex = index
                }
                MotionEvent.ACTION_MOVE -> {
                    // A MOVE that stays inside the first rect is ignored. If the gesture began
                    // outside every rect, each rect the finger crosses is selected.
                    if (firstTouchIndex == null || index != firstTouchIndex) {
                        ocrPreviewDetections[index].isSelected = true
                        firstTouchIndex?.let {
                            ocrPreviewDetections[it].isSelected = true
                            isBeforeMove = false
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (isBeforeMove) {
                        ocrPreviewDetections[index].isSelected = !isClickedRect
                    }
                    isBeforeMove = false
                    firstTouchIndex = null
                }
                else -> {
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            isBeforeMove = false
            firstTouchIndex = null
        }
        invalidate()
    }

    /**
     * These hold gesture state between touch events and are reset on every UP.
     */
    private var isBeforeMove = false
    private var firstTouchIndex: Int? = null
}
