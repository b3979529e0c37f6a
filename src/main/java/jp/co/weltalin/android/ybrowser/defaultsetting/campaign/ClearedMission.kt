/*
 * A record of one cleared mission: its type, the clear time in epoch milliseconds, and the URL.
 * getDateString formats that time as month and day.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import androidx.annotation.Keep
import app.calendar.JapaneseDateFormatter

@Keep
data class ClearedMission(val type: MissionType, val dateMillis: Long, val url: String) {
    fun getDateString() : String = JapaneseDateFormatter().formatMonthDay(dateMillis)
}
