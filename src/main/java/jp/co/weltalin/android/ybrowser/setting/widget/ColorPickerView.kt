/*
 * Shows one color choice as a filled circle with an optional border and a check mark, and reports
 * the choice when tapped. bind must run before a tap has any effect: it stores the color resource
 * and listener that onClick hands back, builds the swatch drawable and shows or hides the check.
 * Colors move through this view as @ColorRes IDs and are resolved to ARGB with ContextCompat only
 * when a drawable or tint needs them.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R

class ColorPickerView(context: Context) : FrameLayout(context), View.OnClickListener {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the layout is
     * inflated before swatchView and checkView look up their children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_widget_color_picker, this)
    }

    private val swatchView = findViewById<ImageView>(R.id.color_picker_swatch)!!
    private val checkView = findViewById<ImageView>(R.id.color_picker_check)!!

    /**
     * After bind this holds the color resource ID, not an ARGB value, and onClick passes it to the
     * listener unchanged.
     */
    private var selectedColor = Color.TRANSPARENT
    private var onColorSelected: ((Int) -> Unit)? = null

    // 指定の色にアルファ値を付与する
    private fun Int.withAlpha(alpha: Int): Int =
        androidx.core.graphics.ColorUtils.setAlphaComponent(ContextCompat.getColor(context, this), alpha)

    // 選択済みチェックを反映する
    private fun bindCheck(drawableToIconMapColor: Int, isSelected: Boolean) {
        checkView.apply {
            if (isSelected) {
                visibility = View.VISIBLE
                setIconCheckTintColor(drawableToIconMapColor)
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * カラーピッカー用サムネイルを表示する（background + border）
     *
     * @param fillColorRes 塗り色リソース
     * @param strokeWidth 枠線の太さ（PX）
     * @param strokeColorRes 枠線の色リソース
     * @param alpha 枠線の色に適用するアルファ値
     */
    private fun bindSwatch(
        @ColorRes fillColorRes: Int,
        strokeWidth: Int,
        @ColorRes strokeColorRes: Int,
        alpha: Int
    ) {
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(context, fillColorRes))
            when (fillColorRes) {
                // A black fill ignores strokeWidth and strokeColorRes and always gets a 4 px
                // border in color_palette_stroke_n with the given alpha.
                R.color.black -> setStroke(4, R.color.color_palette_stroke_n.withAlpha(alpha)) // 縁(黒)
                else -> {
                    // Other fills get a border only when both the width is positive and a nonzero
                    // resource ID is given; otherwise the circle has no outline.
                    if (strokeWidth > 0 && strokeColorRes != 0) {
                        setStroke(strokeWidth, strokeColorRes.withAlpha(alpha))
                    }
                }
            }
        }
        swatchView.setImageDrawable(drawable)
    }

    /** 選択されているアイコンの色を設定する */
    private fun setIconCheckTintColor(drawableToIconMapColor: Int) {
        // Compares resource IDs, so only R.color.white itself gets a black check; every other
        // resource, even one that resolves to white, gets a white check.
        val iconTintColor = if (drawableToIconMapColor == R.color.white) R.color.black else R.color.white
        checkView.setColorFilter(ContextCompat.getColor(context, iconTintColor))
    }

    fun bind(
        @ColorRes color: Int,
        isSelected: Boolean,
        strokeWidth: Int,
        @ColorRes strokeColorRes: Int,
        alpha: Int,
        listener: (Int) -> Unit
    ) {
        selectedColor = color
        onColorSelected = listener

        bindSwatch(color, strokeWidth, strokeColorRes, alpha)
        bindCheck(color, isSelected)

        // クリックリスナー
        setOnClickListener(this)
    }

    /**
     * Does nothing until bind has set a listener.
     */
    override fun onClick(v: View) {
        onColorSelected?.invoke(selectedColor)
    }
}
