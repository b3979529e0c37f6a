/*
 * Logs clicks on the Baum entry's setting, weather and widget links, each at position "0" in the
 * Baum section. The view log lists the same three links under the PAGE_PARAM_SETTING content type.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

class BaumEntryLog(context: Context) : UltLogSender(context) {

    fun logSettingClick() {
        sendClickLog(SEC_BAUM, SLK_SETTING, "0")
    }

    fun logWeatherClick() {
        sendClickLog(SEC_BAUM, SLK_WEATHER, "0")
    }

    fun logWidgetClick() {
        sendClickLog(SEC_BAUM, SLK_WIDGET, "0")
    }

    // The order of the addLinks calls sets the link order in the view log, which is setting,
    // weather, then widget.
    fun sendViewLog() {
        val secLinkBuilder = SecLinkBuilder(SEC_BAUM.value)
        secLinkBuilder.addLinks(SlkPos(SLK_SETTING.value, "0"))
        secLinkBuilder.addLinks(SlkPos(SLK_WEATHER.value, "0"))
        secLinkBuilder.addLinks(SlkPos(SLK_WIDGET.value, "0"))

        sendViewLog(createPageParams(contType = PAGE_PARAM_SETTING), secLinkBuilder)
    }
}
