/*
 * Shows a grid of color swatches six columns wide and reports the swatch the user picks.
 * setDefaultColor rebuilds the swatch list through ColorSwatchFactory and replaces the adapter,
 * handing it whichever listener is set at that moment. A listener registered later reaches a new
 * adapter only on the next setDefaultColor call, so set the listener first and then the default
 * color.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

/**
 * 色のパレットを表示するView
 */
class ColorPaletteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    companion object {
        private const val SPAN_COUNT = 6
    }

    private val recyclerView: RecyclerView

    private var listener: OnColorChangedListener? = null

    private val defaultListener = NoOpColorListener()

    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_color_palette_view,
            this,
            true
        )

        // The layout must contain grid_color; if it is absent, the !! throws during construction.
        recyclerView = view.findViewById<RecyclerView?>(R.id.grid_color)?.apply {
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
            isNestedScrollingEnabled = false
        }!!
        val defaultColor = ContextCompat.getColor(context, R.color.yellow)
        setDefaultColor(defaultColor)
    }

    /**
     * デフォルトで選択状態にする色を設定する。
     */
    fun setDefaultColor(@ColorInt color: Int) {
        val items = ColorSwatchFactory.createItems(context, color)
        val onColorChangedListener = listener ?: defaultListener
        // Each call discards the previous adapter along with the selection state it was showing.
        recyclerView.adapter = ColorPaletteViewAdapter(context, items, onColorChangedListener)
    }

    /**
     * 色パレットでの色変更イベントを設定する.
     */
    fun setOnColorSelectedListener(listener: OnColorChangedListener) {
        this.listener = listener
    }
}
