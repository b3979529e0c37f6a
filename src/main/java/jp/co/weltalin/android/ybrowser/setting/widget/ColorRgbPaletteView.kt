/*
 * Lets the user mix a color with three seek bars, one per RGB channel, and reports the combined
 * opaque color. The view listens to its own seek bars: each progress change retints that bar,
 * updates its number label, and then sends the color built from all three current progress values
 * to the listener. setDefaultColor moves the bars and so runs the same path, meaning a registered
 * listener can get one call for each channel that changes.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import jp.co.weltalin.android.ybrowser.R

/**
 * RGB のカラーパレットを表示するView
 */
class ColorRgbPaletteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener {

    private val redSeekBar: AppCompatSeekBar
    private val greenSeekBar: AppCompatSeekBar
    private val blueSeekBar: AppCompatSeekBar

    private val redValueText: TextView
    private val greenValueText: TextView
    private val blueValueText: TextView

    private var listener: OnColorChangedListener? = null

    init {
        // Attaches the layout to this view, so the findViewById calls below search it.
        inflate(context, R.layout.layout_color_rgb_palette_view, this)

        redSeekBar = findViewById<AppCompatSeekBar>(R.id.seek_red).apply {
            setOnSeekBarChangeListener(this@ColorRgbPaletteView)
        }
        greenSeekBar = findViewById<AppCompatSeekBar>(R.id.seek_green).apply {
            setOnSeekBarChangeListener(this@ColorRgbPaletteView)
        }
        blueSeekBar = findViewById<AppCompatSeekBar>(R.id.seek_blue).apply {
            setOnSeekBarChangeListener(this@ColorRgbPaletteView)
        }

        redValueText = findViewById(R.id.text_red_value)
        greenValueText = findViewById(R.id.text_green_value)
        blueValueText = findViewById(R.id.text_blue_value)

        updateSeekBar(redSeekBar, redValueText, redColor(0))
        updateSeekBar(greenSeekBar, greenValueText, redColor(0))
        updateSeekBar(blueSeekBar, blueValueText, redColor(0))
    }

    private fun redColor(value: Int): Int = Color.rgb(value, 0, 0)

    private fun greenColor(value: Int): Int = Color.rgb(0, value, 0)

    private fun blueColor(value: Int): Int = Color.rgb(0, 0, value)

    private fun updateSeekBar(bar: SeekBar, text: TextView, color: Int) {
        // The label shows the raw progress value, not the color passed in.
        text.text = bar.progress.toString()
        bar.thumb.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        // Only the progress layer is tinted, leaving the track background as it is; a non-layered
        // drawable gets no tint here.
        bar.progressDrawable
            .findProgressDrawable()
            ?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Returns null for anything other than a LayerDrawable, or when it has no layer with the
     * platform progress ID.
     */
    private fun Drawable.findProgressDrawable(): Drawable? {
        return when (this) {
            is LayerDrawable -> findDrawableByLayerId(android.R.id.progress)
            else -> null
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // The id picks which channel's bar is retinted; an unknown or null bar retints nothing but
        // still notifies the listener.
        when (seekBar?.id) {
            R.id.seek_red -> updateSeekBar(redSeekBar, redValueText, redColor(progress))
            R.id.seek_green -> updateSeekBar(greenSeekBar, greenValueText, greenColor(progress))
            R.id.seek_blue -> updateSeekBar(blueSeekBar, blueValueText, blueColor(progress))
        }
        listener?.onColorChanged(color)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Channel values come from the color's bits and alpha is dropped; for example, 0xFF3366CC sets
     * the bars to 51, 102 and 204.
     */
    fun setDefaultColor(color: Int) {
        redSeekBar.progress = Color.red(color)
        greenSeekBar.progress = Color.green(color)
        blueSeekBar.progress = Color.blue(color)
    }

    /**
     * Always opaque: red 255, green 128 and blue 0 give 0xFFFF8000.
     */
    private val color: Int get() = Color.rgb(
        redSeekBar.progress,
        greenSeekBar.progress,
        blueSeekBar.progress
    )

    /**
     * 色パレットでの色変更イベントを設定する.
     */
    fun setOnColorSelectedListener(listener: OnColorChangedListener) {
        this.listener = listener
    }
}
