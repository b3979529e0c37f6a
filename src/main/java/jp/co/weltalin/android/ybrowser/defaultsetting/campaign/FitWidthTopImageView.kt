/*
 * An image view that fills the width its parent offers and sets its height to keep the drawable's
 * aspect ratio.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class FitWidthTopImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // With no drawable, the size measured by super is kept.
        val drawable = drawable ?: return

        val width = MeasureSpec.getSize(widthMeasureSpec)

        // Integer arithmetic: a width of 1080 with a 600×300 drawable gives 1080 * 300 / 600 =
        // 540.
        setMeasuredDimension(width, width * drawable.intrinsicHeight / drawable.intrinsicWidth)
    }
}
