/*
 * A RecyclerView that caps its height using a dimension read from the MaxHeightScrollView
 * styleable. When the cap is positive, measuring passes an AT_MOST spec with that cap in place of
 * the parent's height spec. Otherwise the parent's spec passes through unchanged.
 */
package jp.co.weltalin.android.ybrowser.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var maxHeight = 0

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView)
        // 最大の高さの属性
        maxHeight = array.getLayoutDimension(0, maxHeight)
        array.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's height spec is replaced entirely, so a cap of 600 under an exact parent
        // height of 400 still lets the list measure up to 600.
        val hs = if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightSpec

        super.onMeasure(widthSpec, hs)
    }

}
