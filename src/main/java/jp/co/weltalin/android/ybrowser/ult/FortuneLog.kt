/*
 * Logs the fortune settings screen, passing a fixed string to UltLogSender's constructor. Clicks
 * on the constellation, period, switch and widget links are logged under the fortune settings
 * section at position 1. The view log lists the same four links with PAGE_PARAM_SETTINGS page
 * params.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

class FortuneLog(context: Context) : UltLogSender(context, "2080166483") {
    companion object {
        private val sec = SEC_SETTING_FORTUNE
        private val pos = POS_1.value
    }

    fun logConstellationClick() {
        sendClickLog(sec, SLK_CONSTELLATION, pos)
    }

    fun logPeriodClick() {
        sendClickLog(sec, SLK_PERIOD, pos)
    }

    fun logSwitchClick() {
        sendClickLog(sec, SLK_SWITCH, pos)
    }

    fun logWidgetClick() {
        sendClickLog(sec, SLK_WIDGET, pos)
    }

    fun sendViewLog() {
        // The four links become one section module through get(), and that module is the only
        // entry in the list sent. The addLinks order here (switch, period, constellation, widget)
        // sets the order in the view log, not the order of the click methods.
        val linkList = CustomLogList<CustomLogMap>()
        CustomLogLinkModuleCreator(sec.value)
                .apply {
                    addLinks(SLK_SWITCH.value, pos)
                    addLinks(SLK_PERIOD.value, pos)
                    addLinks(SLK_CONSTELLATION.value, pos)
                    addLinks(SLK_WIDGET.value, pos)
                }
                .let { it.get() }
                .also { linkList.add(it) }
        sendViewLog(linkList, createPageParams(PAGE_PARAM_SETTINGS))
    }
}
