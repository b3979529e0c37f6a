/*
 * Previews colors on the compact widget sample image and persists them through WidgetPreferences.
 * Everything works on the WidgetDisplaying loaded once at construction: each setter changes it and
 * updates the sample view. save writes it back, compares it with the last applied values and
 * refreshes the compact widget only when something changed.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetDisplaying
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.AppWidgetUpdater

/** コンパクトウィジェットのサンプル色を設定する */
class CompactSampleColorSettings(context: Context, rootView: View) : ColorSettings {

    private val context: Context = context
    private val preferences: WidgetPreferences = WidgetPreferences(context)
    private val displaying: WidgetDisplaying = preferences.compactDisplaying
    private val sampleView: ImageView? = rootView.findViewById(R.id.compact_sample)

    /**
     * Placed after the property initializers because showSample reads sampleView and displaying,
     * and Kotlin initializes them in declaration order.
     */
    init {
        showSample()
    }

    // テキスト色に合うサンプル画像を返す
    private fun sampleImageRes(textColor: Int): Int =
        if (textColor == Color.WHITE) R.drawable.compact_sample_fontwhite else R.drawable.compact_sample_fontblack

    /** サンプルを表示する */
    private fun showSample() {
        val view = sampleView
        view?.visibility = View.VISIBLE

        // サンプル画像を設定する
        view?.setImageResource(sampleImageRes(displaying.textColor))
        // setBackgroundColor replaces the background drawable, so the alpha must be applied to the
        // new drawable afterwards. setBackgroundColor below keeps the same order.
        view?.setBackgroundColor(displaying.backgroundColor)

        view?.background?.setAlpha(displaying.backgroundAlpha)
    }

    // テキスト色を設定する
    override fun setTextColor(@ColorInt color: Int) {
        displaying.textColor = color
        sampleView?.setImageResource(sampleImageRes(color))
    }

    /** 設定を保存する */
    override fun save() {
        // The current values are stored on every call. The last applied values then decide whether
        // the widget needs refreshing.
        preferences.setCompactDisplaying(displaying)
        val lastDisplaying = preferences.lastCompactDisplaying
        if (!displaying.isChanged(lastDisplaying)) return

        // 設定が変更された場合は更新を促し、最後に設定した設定値を保存し直す
        if (displaying.isChangedTextColor(lastDisplaying)) {
            // A text color change also resets the stored last news URL before the widget is
            // updated.
            preferences.setLastNewsUrl("")
        }
        preferences.setLastCompactDisplaying(displaying)
        AppWidgetUpdater.updateCompact(context)
    }

    /** 背景色を設定する */
    override fun setBackgroundColor(@ColorInt color: Int) {

        // 表示色設定を実施する
        displaying.backgroundColor = color
        sampleView?.setBackgroundColor(color)
        sampleView?.background?.setAlpha(displaying.backgroundAlpha)
    }

    /** 表示設定を取得する */
    override fun getDisplaying(): WidgetDisplaying = displaying

    // 背景色のアルファ値を設定する
    override fun setBackgroundAlpha(alpha: Int) {
        // Unlike setBackgroundColor, this changes only the alpha of the existing background. With
        // no sample view, only the stored value changes.
        displaying.backgroundAlpha = alpha
        sampleView?.background?.setAlpha(alpha)
    }
}
