/*
 * Helpers that set a TextView's text with one character replaced by an inline icon, and that
 * switch bold on or off on the view's current typeface.
 */
package jp.co.weltalin.android.ybrowser.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

object TextViewUtils {
    /**
     * アイコン付きのテキストをセットします。
     * アイコンは 16dp x 16dp で、左端に若干の余白があります。
     *
     * @param textView テキストをセットする TextView
     * @param textResId テキスト
     * @param iconResId アイコン
     * @param position アイコンのテキスト内のインデックス
     */
    fun setTextWithIcon(
        textView: TextView,
        @StringRes textResId: Int,
        @DrawableRes iconResId: Int,
        position: Int
    ) {
        val context = textView.context ?: return
        val text = SpannableString(context.getString(textResId))
        // Returns without changing the text when the drawable cannot be loaded.
        val icon = ContextCompat.getDrawable(context, iconResId) ?: return
        val px = DimensionUtils.dpToPx(16f, context).toInt()
        // Placing the left edge at 3 px creates the margin. At density 2, 16 dp gives 32 px, so
        // the icon is drawn 29 px wide and 32 px tall.
        icon.setBounds(3, 0, px, px)
        // The span covers the single character at position and draws the icon in its place.
        // position must be below the text length, or setSpan throws.
        text.setSpan(
            ImageSpan(icon, ImageSpan.ALIGN_BOTTOM),
            position,
            position + 1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        textView.text = text
    }

    /**
     * ボールドをセットします。
     *
     * @param view TextView
     * @param bold trueならボールドをセット。falseならセットしない
     */
    fun setBold(view: TextView, bold: Boolean) {
        val weight = if (bold) Typeface.BOLD else Typeface.NORMAL
        // Typeface.create keeps the current family and changes only the style.
        view.setTypeface(Typeface.create(view.typeface, weight))
    }
}
