/*
 * Holds seven fixed demo headlines that can replace row titles, plus an offline check derived from
 * a feature flag.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.FeatureFlags

object NewsTitles {
    private val titles = arrayOf(
        "ママタレ　割れる子供の顔出し",
        "パンダの赤ちゃん誕生　名前は",
        "野良猫に餌やり禁止　賛否続々",
        "興行収入No.1を記録！監督に独占インタビュー",
        "今年の人気温泉地ランキングが発表",
        "奇策に選手も驚き　日本代表",
        "今年大ブレイクの人気アイドルグループが"
    )

    /**
     * Reports offline whenever the feature flag is off.
     */
    @JvmStatic
    fun isOffline() = !FeatureFlags.isFeatureEnabled()

    /**
     * Only positions below the number of titles are changed. For example, position 7 or any later
     * one leaves the row's existing title as it is.
     */
    fun setTitle(
        remoteViews: RemoteViews,
        position: Int
    ) = when {
        position < titles.size -> {
            remoteViews.setTextViewText(R.id.text_title_news, titles[position])
        }
        else -> {
        }
    }
}
