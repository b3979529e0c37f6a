/*
 * Draws a checkerboard of translucent squares behind its children. init reads the cell size from
 * margin12 and the color from black_20. onDraw then fills every grid cell whose column and row
 * have the same parity.
 */
package jp.co.weltalin.android.ybrowser.util.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import jp.co.weltalin.android.ybrowser.R

class CaroView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) : FrameLayout(context, attrs, defStyle) {

    private val paint: Paint = Paint()
    private var cellSize = 0

    private fun isCheckerCell(col: Int, row: Int): Boolean {
        return col % 2 == row % 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The +1 covers a partial last cell: width 100 with cellSize 12 gives 100/12+1 = 9
        // columns, and the ninth is clipped at the view edge.
        val col = width / cellSize + 1
        val row = height / cellSize + 1
        for (x in 0 until col) {
            for (y in 0 until row) {
                if (isCheckerCell(x, y)) {
                    val left = x * cellSize
                    val top = y * cellSize
                    canvas.drawRect(left.toFloat(), top.toFloat(), (left + cellSize).toFloat(), (top + cellSize).toFloat(), paint)
                }
            }
        }
    }

    init {
        cellSize = context.resources.getDimensionPixelSize(R.dimen.margin12)
        paint.color = ContextCompat.getColor(context, R.color.black_20)
        // FrameLayout skips onDraw by default, so this flag is needed for the pattern to be drawn.
        setWillNotDraw(false)
    }
}
