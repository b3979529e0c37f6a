/*
 * Builds a tappable filter row from the view_filter layout. The init block inflates the layout,
 * copies the optional displayedText attribute into the label, and looks up the background, label
 * and arrow children. Callers then work through the setters. Taps are taken by the background view
 * rather than by this layout. hide() and show() switch visibility, clickability and enabled state
 * together, and both end in setFilterEnabled.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.filter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import jp.co.weltalin.android.ybrowser.R

/**
 * フィルタを表すカスタムビュー
 */
class FilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * タップを受け付ける背景のView
     */
    private val backgroundView: View

    /**
     * フィルタ名を表示するTextView
     */
    val textDisplay: TextView

    /**
     * フィルタ名の右の矢印
     */
    private val arrow: ImageView

    /**
     * フィルタの有効/無効を切り替えます。
     */
    fun setFilterEnabled(enabled: Boolean) {
        // The label and the background take the enabled flag directly. The arrow's look changes
        // only through its tint, which switches between the two color resources.
        textDisplay.isEnabled = enabled
        backgroundView.isEnabled = enabled
        arrow.setColorFilter(
            ContextCompat.getColor(
                context,
                if (enabled) R.color.gray_icon_tint_n else R.color.text_disable
            )
        )
    }

    /**
     * フィルターの OnClick を設定します。
     */
    fun setOnFilterClickListener(onClick: () -> Unit) {
        // The whole background is the tap target. The clicked View is dropped, and onClick
        // receives no arguments.
        backgroundView.setOnClickListener { v: View? -> onClick.invoke() }
    }

    /**
     * フィルター名をViewに設定します。
     */
    fun setTextDisplay(@StringRes resId: Int) {
        textDisplay.setText(resId)
    }

    /**
     * このフィルタを非表示にします。
     */
    fun hide() {
        // INVISIBLE, unlike GONE, keeps the label and arrow in the layout, so neighbouring views
        // do not shift when the filter hides.
        textDisplay.visibility = INVISIBLE
        arrow.visibility = INVISIBLE
        // The background is made non-clickable here and also disabled through
        // setFilterEnabled(false) below.
        backgroundView.isClickable = false
        setFilterEnabled(false)
    }

    /**
     * このフィルタを再表示します。
     */
    fun show() {
        textDisplay.visibility = VISIBLE
        arrow.visibility = VISIBLE
        backgroundView.isClickable = true
        setFilterEnabled(true)
    }

    init {
        // Inflating with this view as the root attaches view_filter's children to this
        // ConstraintLayout, so the findViewById calls below can find them.
        inflate(context, R.layout.view_filter, this)
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.FilterView, 0, 0)
        // A missing attribute gives null, which leaves the label empty. The TypedArray is recycled
        // right after this single read.
        val displayedText: String? = attributes.getString(R.styleable.FilterView_displayedText)
        attributes.recycle()
        backgroundView = findViewById(R.id.view_background)
        textDisplay = findViewById(R.id.filter_text)
        arrow = findViewById(R.id.arrow)
        textDisplay.text = displayedText
    }
}
