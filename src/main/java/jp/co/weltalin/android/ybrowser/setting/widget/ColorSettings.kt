/*
 * Contract between the color setting screen and a widget preview: setters change the displayed
 * colors and alpha, getDisplaying exposes the current values and save persists them.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import androidx.annotation.ColorInt
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetDisplayingAction

interface ColorSettings {

    // テキスト色を設定する
    fun setTextColor(@ColorInt color: Int)

    /** 保存する */
    fun save()

    // 背景色を設定する
    fun setBackgroundColor(@ColorInt color: Int)

    fun getDisplaying(): WidgetDisplayingAction

    fun setBackgroundAlpha(alpha: Int)
}
