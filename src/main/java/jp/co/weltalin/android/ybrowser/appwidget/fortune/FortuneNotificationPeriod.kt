/*
 * Defines three fortune notification times, each with a setting index, a 24-hour hour of day and a
 * label resource. Unknown indices fall back to MORNING, and the label array follows declaration
 * order.
 */
package jp.co.weltalin.android.ybrowser.appwidget.fortune

import android.content.Context
import jp.co.weltalin.android.ybrowser.R

/**
 * 運勢の通知時間帯の列挙型
 */
enum class FortuneNotificationPeriod(
    val settingIndex: Int,
    val hourOfDay: Int,
    val nameResId: Int
) {
    /**
     * The hours are 8, 12 and 19.
     */
    MORNING(0, 8, R.string.setting_fortune_notification_period_morning),
    NOON(1, 12, R.string.setting_fortune_notification_period_noon),
    NIGHT(2, 19, R.string.setting_fortune_notification_period_night);
    
    companion object {
        /**
         * インデックス値に対応する運勢の通知時間帯の列挙型を返す関数
         * 見つからなければデフォルトの時間帯を返す
         */
        @JvmStatic
        fun findByIndex(index: Int): FortuneNotificationPeriod {
            // An index with no match, such as 5, returns MORNING.
            return values().find {
                index == it.settingIndex
            } ?: DEFAULT
        }
        
        /**
         * デフォルトの通知時間帯
         */
        @JvmStatic
        val DEFAULT: FortuneNotificationPeriod = FortuneNotificationPeriod.MORNING
        
        /**
         * 運勢の通知時間帯の列挙型の順序通りに時間帯名の配列を返す関数
         */
        fun getNames(context: Context): Array<String> {
            // Array position equals settingIndex 0..2, so a position chosen from this array can go
            // straight to findByIndex.
            return values().map(fun(period: FortuneNotificationPeriod): String {
                return context.getString(period.nameResId)
            }).toTypedArray()
        }
        
        /**
         * デフォルトの通知時間帯のインデックス値を返す関数
         */
        @JvmStatic
        fun defaultIndex(): Int = DEFAULT.settingIndex
    }
}
