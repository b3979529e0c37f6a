/*
 * Logs the washing-mark result screen, extending UltLogSender. logResult sends one view log that
 * lists every link the screen may show, tagged with the result type's uiid. Each click method
 * sends one of those links under SEC_WASHING_MARK_RESULT. Separate event logs, each built from a
 * name and a single-entry parameter map, record whether weather info was available and which web
 * search word was shown or clicked.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingResultType
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos

class WashingMarkResultLog(context: Context) : UltLogSender(context) {

    companion object {
        private val sec = SEC_WASHING_MARK_RESULT
    }

    fun clickBack() {
        sendClickLog(sec, SLK_BACK, "0")
    }

    fun clickCheckAllMarks() {
        sendClickLog(sec, SLK_CHECK_ALL_MARKS, "0")
    }

    fun clickClose() {
        sendClickLog(sec, SLK_CLOSE, "0")
    }

    fun clickFeedback() {
        sendClickLog(sec, SLK_FEEDBACK, "0")
    }

    fun clickNet() {
        sendClickLog(sec, SLK_NET, "0")
    }

    fun clickNeutral() {
        sendClickLog(sec, SLK_NEUTRAL, "0")
    }

    fun clickResearchByCamera() {
        sendClickLog(sec, SLK_RESEARCH_BY_CAMERA, "0")
    }

    fun clickResearchByImage() {
        sendClickLog(sec, SLK_RESEARCH_BY_IMAGE, "0")
    }

    fun clickResearchIcon() {
        sendClickLog(sec, SLK_RESEARCH_ICON, "0")
    }

    /**
     * The link list is fixed whatever the type; only the uiid page param varies with it. Adding a
     * link to the screen means adding both an SlkPos here and a click method.
     */
    fun logResult(type: WashingResultType) {
        val secLinkBuilder = SecLinkBuilder(sec.value).apply {
            addLinks(
                SlkPos(SLK_WASHING_MARK_SEARCH_RESULT.value, "0"),
                SlkPos(SLK_BACK.value, "0"),
                SlkPos(SLK_CLOSE.value, "0"),
                SlkPos(SLK_RESEARCH_ICON.value, "0"),
                SlkPos(SLK_YSHOPPING.value, "0"),
                SlkPos(SLK_NEUTRAL.value, "0"),
                SlkPos(SLK_NET.value, "0"),
                SlkPos(SLK_WEATHER_DETAIL.value, "0"),
                SlkPos(SLK_WEATHER_SETTING.value, "0"),
                SlkPos(SLK_YMAP.value, "0"),
                SlkPos(SLK_CHECK_ALL_MARKS.value, "0"),
                SlkPos(SLK_YCHIEBUKURO.value, "0"),
                SlkPos(SLK_RESEARCH_BY_IMAGE.value, "0"),
                SlkPos(SLK_RESEARCH_BY_CAMERA.value, "0"),
                SlkPos(SLK_FEEDBACK.value, "0")
            )
        }

        sendViewLog(
            createPageParams().apply {
                put(PAGE_PARAM_KEY_UIID.value, type.uiid)
            },
            arrayOf(secLinkBuilder)
        )
    }

    fun clickWeatherDetail() {
        sendClickLog(sec, SLK_WEATHER_DETAIL, "0")
    }

    fun clickWeatherSetting() {
        sendClickLog(sec, SLK_WEATHER_SETTING, "0")
    }

    /**
     * The type parameter is "ok" when weather info exists and "not_set" otherwise.
     */
    fun logWeatherEvent(hasWeatherInfo: Boolean) {
        sendEventLog(
            EVENT_WM_WEATHER.value,
            mapOf(EVENT_PARAM_TYPE.value to if (hasWeatherInfo) "ok" else "not_set")
        )
    }

    /**
     * Shares EVENT_WM_WEB_SEARCH with logWebSearchShow. The two differ only in the parameter key,
     * EVENT_PARAM_CLICK here and EVENT_PARAM_SHOW there, each mapped to the search word.
     */
    fun logWebSearchClick(word: String) {
        sendEventLog(
            EVENT_WM_WEB_SEARCH.value,
            mapOf(EVENT_PARAM_CLICK.value to word)
        )
    }

    /**
     * Sends the word under EVENT_PARAM_SHOW, so a show and a later click of the same word share
     * both event name and value.
     */
    fun logWebSearchShow(word: String) {
        sendEventLog(
            EVENT_WM_WEB_SEARCH.value,
            mapOf(EVENT_PARAM_SHOW.value to word)
        )
    }

    fun clickYchiebukuro() {
        sendClickLog(sec, SLK_YCHIEBUKURO, "0")
    }

    fun clickYmap() {
        sendClickLog(sec, SLK_YMAP, "0")
    }

    fun clickYshopping() {
        sendClickLog(sec, SLK_YSHOPPING, "0")
    }
}
