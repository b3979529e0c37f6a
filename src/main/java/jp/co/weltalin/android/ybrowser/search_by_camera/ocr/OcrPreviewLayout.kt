/*
 * Shows a camera bitmap scaled to fit and centred in the view, draws each OCR detection as a
 * filled quadrilateral over it, and lets a tap toggle the selection of the box under the finger.
 * setResult drives the setup. It rebuilds the detection list, then resizes the image (which fixes
 * the scale), centres it (which fixes the offsets) and maps every original coordinate into view
 * space, building one Path per box. That order matters because each step reads fields set by the
 * one before. Taps, select-all and setPreviewSelected all change isSelected flags, then report the
 * selected indices through the callback stored by setResult and redraw.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.OcrPreviewDetection

open class OcrPreviewLayout(context: Context, attr: AttributeSet) : AppCompatImageView(context, attr) {

    /**
     * Factor from original-image pixels to view pixels; written by getResizeImage and read by
     * setDrawDetectionRect.
     */
    private var imageResizeScale = 0f
    /**
     * View coordinates of the resized image's top-left corner, added to every mapped detection
     * coordinate.
     */
    private var previewStartX = 0f
    private var previewStartY = 0f
    protected var originalImageWidth: Int = 0
    protected var originalImageHeight: Int = 0

    protected var image: Bitmap? = null
    protected var ocrPreviewDetections: ArrayList<OcrPreviewDetection> = arrayListOf()
    /**
     * Receives the indices of selected detections in list order.
     */
    private var onClickTextCallback: ((ArrayList<Int>) -> Unit)? = null

    protected fun getResizeImage(image: Bitmap): Bitmap {
        // 画像の縦横比を保って、オーバーレイ領域に収まる大きさに合わせる
        imageResizeScale = width / image.width.toFloat()
        // Fits by width first; if that makes the image too tall, fits by height instead. Example:
        // view 1080x1920 and image 3000x4000 give scale 0.36 and 1080x1440, which fits.
        if (image.height * imageResizeScale > height) {
            imageResizeScale = height / image.height.toFloat()
        }
        val resizeWidth = image.width * imageResizeScale
        val resizeHeight = image.height * imageResizeScale

        val dstWidth = resizeWidth
        val dstHeight = resizeHeight
        // When the view has no size yet the scale is 0, so the target size is not positive and the
        // unscaled bitmap is returned.
        if (!(dstHeight <= 0 || dstWidth <= 0)) {
            return Bitmap.createScaledBitmap(image, dstWidth.toInt(), dstHeight.toInt(), true)
        }

        return image
    }

    /**
     * OCRのポリゴンが有効でないものを除外したdrawDetectionを使う
     */
    private fun initPaths() {
        ocrPreviewDetections.forEach {
            val ds = it.drawDetection
            // Entries with fewer than eight values get no new path; longer ones use only their
            // first four vertices.
            if (ds.isNullOrEmpty() || ds.size < 8) {
                return@forEach
            }

            val path = Path()
            path.moveTo(ds[0], ds[1])
            path.lineTo(ds[2], ds[3])
            path.lineTo(ds[4], ds[5])
            path.lineTo(ds[6], ds[7])
            path.close()

            it.drawPath = path
        }
    }

    /**
     * 検出エリア以外をグレーに変更する
     */
    private fun setColorFilter(canvas: Canvas) {
        val paint = Paint()
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = ContextCompat.getColor(context, R.color.camera_search_preview_background)
        // Covers the whole view on top of the bitmap, so the detection boxes drawn afterwards sit
        // above this layer.
        canvas.drawRect(Rect(0, 0, width, height), paint)
    }

    /**
     * 検出された全文字の枠を表示
     */
    private fun showAllTextRectExtracted(canvas: Canvas) {
        val paint = Paint()
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = ContextCompat.getColor(context, R.color.ocr_preview_non_selected_text_box)
        ocrPreviewDetections.forEach {
            canvas.drawPath(it.drawPath, paint)
        }
    }

    // タッチした領域が含まれる`Rect`のindexListを取得
    protected fun getTouchRectIndex(x: Float, y: Float): Int? {
        // The first matching index wins, so where boxes overlap the earlier detection is chosen.
        ocrPreviewDetections.forEachIndexed { index, ocrResultRect ->
            val ds = ocrResultRect.drawDetection
            if (ds.isNullOrEmpty() || ds.size < 8) {
                return@forEachIndexed
            }

            var count = 0
            // Edge n runs from vertex n to vertex n+1, with n = 3 closing back to vertex 0.
            for (n in 0..3) {
                // 外積の式を用いて、タッチ位置が$i...$i+1番目の頂点の辺より右側にあるかどうか
                // だけを判断するようにしている。
                val ab =
                    if (n != 3) (ds[n * 2 + 1] - ds[n * 2 + 3]) * x + ds[n * 2 + 0] * (ds[n * 2 + 3] - y)
                    else (ds[n * 2 + 1] - ds[1]) * x + ds[n * 2 + 0] * (ds[1] - y)

                val ap =
                    if (n != 3) ds[n * 2 + 2] * (y - ds[n * 2 + 1])
                    else ds[0] * (y - ds[n * 2 + 1])
                // ab + ap equals (x[n+1]-x[n])(y-y[n]) - (y[n+1]-y[n])(x-x[n]). With screen y
                // pointing down, a positive value puts the point on the clockwise side, so a hit
                // needs clockwise vertices; a point exactly on an edge gives 0 and is not counted.
                val cross = ab + ap
                if (cross > 0.0f) {
                    count++
                }
                // count only reaches 4 when all four edges were positive. Example: square
                // (0,0),(10,0),(10,10),(0,10) touched at (5,5) gives 50 for every edge, so it
                // matches.
                if (count == 4) {
                    return index
                }
            }
        }
        return null
    }

    /**
     * Draw order sets the layering: bitmap, then overlay (only when an image exists), then every
     * box in the unselected colour, then highlights.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // カメラ画像を表示
        image?.also {
            canvas.drawBitmap(
                it,
                previewStartX,
                previewStartY,
                null
            )

            // プレビュー画面の余白の部分をグレーに変更
            setColorFilter(canvas)
        }
        // 認識されたすべてのテキストの枠を表示、背景を暗くする
        showAllTextRectExtracted(canvas)
        // 選択済テキストをハイライト表示
        ocrPreviewDetections.forEach {
            // Selected boxes are painted over their unselected fill twice: a filled path, then a
            // 2px outline in a second colour.
            if (!it.isSelected) return@forEach

            val paint = Paint()
            paint.color = ContextCompat.getColor(context, R.color.ocr_preview_selected_text_box)
            canvas.drawPath(it.drawPath, paint)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2f
            paint.color = ContextCompat.getColor(context, R.color.ocr_preview_selected_text_box_outside)
            canvas.drawPath(it.drawPath, paint)
        }
    }

    /**
     * プレビューが画面の真ん中に来るように始点座標を設定
     */
    protected fun setPreviewStartPoints() {
        image?.also {
            val widthDiff = width - it.width
            val heightDiff = height - it.height
            // 中央寄せできるように原点位置を計算
            // Example: view 1080x1920, image 1080x1440 gives startX 0 and startY 240.
            previewStartX = widthDiff / 2f
            previewStartY = heightDiff / 2f
        }
    }

    fun selectAllTextRect(switchSelectButtonCallback: (isSelectAll: Boolean) -> Unit) {
        val target = ocrPreviewDetections.filter { it.isSelected }
        // True when at least one entry is unselected; then everything is selected, otherwise
        // everything is cleared.
        val isSelectAll = ocrPreviewDetections.size != target.size
        if (isSelectAll) {
            ocrPreviewDetections.forEach {
                it.isSelected = true
            }
        } else {
            ocrPreviewDetections.forEach {
                it.isSelected = false
            }
        }
        // Passes the state after the change, not isSelectAll; an empty list reports true because
        // isAllSelected counts zero of zero as all.
        switchSelectButtonCallback(isAllSelected)
        callbackSelectedText()
        invalidate()
    }

    protected fun setDrawDetectionRect() {
        ocrPreviewDetections.forEach {
            val list = arrayListOf<Float>()
            // Shorter entries keep their previous drawDetection.
            if (it.originalDetection.isEmpty() || it.originalDetection.size < 8) {
                return@forEach
            }
            // data contains [x, y, x2, y2,...]
            it.originalDetection.forEachIndexed { index, detection ->
                if ((index % 2 == 0)) {
                    list.add(previewStartX + (detection * imageResizeScale))
                } else {
                    list.add(previewStartY + (detection * imageResizeScale))
                }
            }
            it.drawDetection = list
        }

        // Paths are rebuilt from the new drawDetection values, so this must follow the mapping.
        initPaths()
    }

    fun showSelectedTexts(x: Float, y: Float) {
        val clickedRectIndex = getTouchRectIndex(x = x, y = y)
        // Taps outside every box change nothing and send no callback, but the view still redraws.
        clickedRectIndex?.also {
            val currentState = ocrPreviewDetections[it].isSelected
            ocrPreviewDetections[it].isSelected = !currentState
            callbackSelectedText()
        }
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        // Only ACTION_DOWN toggles, so selection changes on press rather than release; returning
        // true keeps the rest of the gesture coming to this view.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                showSelectedTexts(x = event.x, y = event.y)
                return true
            }
        }
        return true
    }

    fun setResult(bitmap: Bitmap?, points: ArrayList<ArrayList<Float>>, callback: (ArrayList<Int>) -> Unit) {
        // Clear previous data
        ocrPreviewDetections.clear()

        points.forEach {
            // 一行ごとのBoundingBoxを描く
            val docRect = OcrPreviewDetection(it)
            ocrPreviewDetections.add(docRect)
        }

        // With a null bitmap the detections are stored but not mapped, so this call gives them no
        // drawDetection or path.
        bitmap?.also {
            originalImageWidth = it.width
            originalImageHeight = it.height

            // 画像をサイズ合わせて表示させる
            image = getResizeImage(it)
            setPreviewStartPoints()
            setDrawDetectionRect()
        }

        invalidate()

        // Stored last, so nothing is reported during setResult itself; the first report comes from
        // a later selection change.
        onClickTextCallback = callback
    }

    private fun callbackSelectedText() {
        onClickTextCallback?.let {
            val selectedTextIndexList = arrayListOf<Int>()
            ocrPreviewDetections.forEachIndexed { index, ocrPreviewDetection ->
                if (ocrPreviewDetection.isSelected) selectedTextIndexList.add(index)
            }
            it(selectedTextIndexList)
        }
    }

    val isAllSelected: Boolean
        get() = ocrPreviewDetections.size == ocrPreviewDetections.filter { it.isSelected }.size

    /**
     * Returns the live list itself, so changes made through it alter what this view draws and
     * hit-tests.
     */
    val detections: ArrayList<OcrPreviewDetection>
        get() = ocrPreviewDetections

    fun setPreviewSelected(detections: ArrayList<OcrPreviewDetection>) {
        // Copies flags by position; the given list must not be longer than the current one, while
        // a shorter one updates only the leading entries.
        detections.forEachIndexed { index, ocrPreviewDetection ->
            ocrPreviewDetections[index].isSelected = ocrPreviewDetection.isSelected
        }

        callbackSelectedText()
        invalidate()
    }
}
