/*
 * Wraps WidgetPreferences so that the flip-interval setting is read and written as a stored index,
 * and exposes every FlipIntervalMarker as the set of choices.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

/**
 * Flipのインターバルのユーザー設定クラス。
 */
class FlipIntervalSettings(
    private val widgetPreferences: WidgetPreferences
) {
    val markers: Array<FlipIntervalMarker> get() = FlipIntervalMarker.values()

    fun getFlipIntervalIndex() = widgetPreferences.flipInterval

    fun setFlipIntervalIndex(index: Int) {
        widgetPreferences.setFlipInterval(index)
    }
}
