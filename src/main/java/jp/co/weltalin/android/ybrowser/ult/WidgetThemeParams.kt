/*
 * Builds widget-appearance parameters for ULT logs. putThemeParams reads one widget's display
 * settings and the energy-saving flag from WidgetPreferences and writes six entries into the
 * caller's map, replacing any entries with the same keys. joinRssUrls turns the chosen
 * news-category indexes into a comma-separated list of names.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import android.graphics.Color
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetDisplayingAction
import jp.co.weltalin.android.ybrowser.appwidget.news.NewsCategory
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.UrlUtils

/**
 * ULT ログのパラメータに追加する
 * ウィジェットのテーマパラメータを生成するユーティリティを定義する.
 */
internal object WidgetThemeParams {

    fun putThemeParams(context: Context, appWidgetId: Int, params: HashMap<String, String>) {
        val preference = WidgetPreferences(context)
        val displaying = preference.getDisplaying(appWidgetId)
        // Hex of the ARGB int with no padding: opaque white becomes "ffffffff", and a colour value
        // of 0 becomes "0".
        val c = Integer.toHexString(displaying.backgroundColor)
        params["bgcolor"] = c
        params["chcolor"] = textColorName(displaying)
        // Alpha from 0 to 255 is scaled to a fraction, so 255 gives "1.0" and 0 gives "0.0".
        params["clear"] = displaying.backgroundAlpha.toDouble().div(255.0).toString()
        params["sclear"] = searchWindowColorName(displaying)
        params["newstype"] = newsTypeParam(context)
        params["saving"] = if (preference.isEnergySavingEnabled) "on" else "off"
    }

    fun joinRssUrls(
            rssUrls: List<String>, indexes: IntArray): String {
        val sb = StringBuilder()
        // Indexes outside the list are skipped, as are URLs whose derived name is blank. A
        // separator goes only between kept names, so if index 1 yields a blank name, indexes 0, 1
        // and 2 give "A, C".
        for (index in indexes) {
            val url = rssUrls.getOrNull(index) ?: continue
            val name = UrlUtils.getNameFromXmlPath(url)
            if (name.isBlank()) continue
            if (sb.isNotEmpty()) sb.append(", ")
            sb.append(name)
        }
        return sb.toString()
    }

    private fun searchWindowColorName(theme: WidgetDisplayingAction): String {
        // Only exact white maps to "white"; any other colour, including near-white, is reported as
        // "clear".
        return if (theme.backgroundSearchWindowColor == Color.WHITE) "white" else "clear"
    }

    private fun textColorName(theme: WidgetDisplayingAction): String {
        // Only exact white text maps to "white"; every other colour is reported as "black".
        return if (theme.textColor == Color.WHITE) "white" else "black"
    }

    private fun newsTypeParam(context: Context): String {
        // 選択中のインデックスに対応するカテゴリの RSS URL から名前を連結する
        val rssUrls = NewsCategory.values().map { it.rssUrl }
        return joinRssUrls(rssUrls, WidgetPreferences(context).newsCategoryIndexes)
    }
}
