/*
 * Draws one bitmap scaled uniformly from the view's top-left corner, optionally as a desaturated
 * copy. setBitmap stores the bitmap or its grayscale copy and invalidates. onDraw then recomputes
 * the scale from the current view size on every pass, so a resize needs no extra call.
 */
package jp.co.weltalin.android.ybrowser.tab_list

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class ScreenshotView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val paint = Paint().apply {
        isFilterBitmap = true
    }
    private val matrix = Matrix()
    private var screenshot: Bitmap? = null

    private var scaleToWidth = false

    // Portrait bitmaps (or forced) fit the view width, landscape ones fit the view height.
    private fun computeScale(bitmap: Bitmap): Float {
        // Example: a 1080x1920 portrait bitmap in a 540-pixel-wide view gives scale 0.5. A square
        // bitmap fails the strict comparison and fits the height instead.
        if (scaleToWidth || bitmap.width < bitmap.height) {
            return width.toFloat() / bitmap.width
        }
        return height.toFloat() / bitmap.height
    }

    private fun toGrayscale(srcImage: Bitmap): Bitmap {
        val width = srcImage.getWidth()
        val height = srcImage.getHeight()

        // The copy is a new ARGB_8888 bitmap of the same size, and the source bitmap is left
        // unchanged.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val matrix = ColorMatrix()
        // Saturation 0 turns every pixel into a shade of gray while keeping its alpha.
        matrix.setSaturation(0f)
        paint.setColorFilter(ColorMatrixColorFilter(matrix))
        canvas.drawBitmap(srcImage, 0f, 0f, paint)

        return bitmap
    }

    fun setBitmap(bitmap: Bitmap?, grayscale: Boolean = false) {
        screenshot = if (bitmap == null) {
            null
        } else if (grayscale) {
            toGrayscale(bitmap)
        } else {
            bitmap
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val bitmap = screenshot
        if (bitmap != null) {
            val scale = computeScale(bitmap)
            // The same factor on both axes keeps the aspect ratio. With no translation, the image
            // is anchored at the top-left and may reach past the view on the other axis.
            matrix.setScale(scale, scale)
            canvas.drawBitmap(bitmap, matrix, paint)
        }
    }
}
