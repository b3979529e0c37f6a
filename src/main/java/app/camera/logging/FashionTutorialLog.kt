/*
 * Logs the fashion tutorial screen: a view log declaring one start link, a click log for that same
 * link, and events for showing, clicking and dwell time. Showing and clicking each also send a
 * "psn_tutorial" event that carries whether image search is accepted, read from preferences at
 * send time.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

/**
 * ファッション判定向けチュートリアルのログクラス。
 */
class FashionTutorialLog(context: Context) : UltLogSender(context, "YOUR_SPACE_ID") {

    companion object {
        private val SEC = UltConst.SEC_FASHION_TUTORIAL
    }

    private val preferences = AppPreferences(context)

    /**
     * Sends the event with a single entry keyed by uc, valued "1" when image search is accepted
     * and "0" otherwise.
     */
    private fun logTutorialEvent(uc: UltConst) {
        sendEventLog("psn_tutorial", mapOf(
                uc.value to if (preferences.isSearchByImageAccepted) "1" else "0"
        ))
    }

    fun logTutorialView(from: String?) {
        val builder = CustomLogList<CustomLogMap>()
        val linkCreator = CustomLogLinkModuleCreator(SEC.value)
        linkCreator.addLinks(UltConst.SLK_CAMERA_SEARCH_START.value, UltConst.POS_0.value)
        builder.add(linkCreator.get())
        val pageParams = createPageParams()
        // Marks the view as a reconsent view when camera search was already granted.
        pageParams[UltConst.PAGE_PARAM_KEY_UIID.value] =
                if (preferences.isCameraSearchGranted) "reconsent" else "normal"
        if (from != null) {
            pageParams[UltConst.PAGE_PARAM_KEY_FROM.value] = from
        }
        sendViewLog(builder, pageParams)
        logTutorialEvent(UltConst.EVENT_PARAM_SHOW)
    }

    fun logTutorialDwell(isOk: Boolean, dwellTime: Long) {
        // The flag only picks the event name; dwellTime goes out as decimal text, so 1500L becomes
        // "1500".
        sendEventLog(if (isOk) "cstutorial_oktime" else "cstutorial_ngtime",
                mapOf(UltConst.EVENT_RARAM_DWELL.value to dwellTime.toString()))
    }

    fun logStartClick() {
        sendClickLog(SEC, UltConst.SLK_CAMERA_SEARCH_START, UltConst.POS_0.value)
        logTutorialEvent(UltConst.EVENT_PARAM_CLICK)
    }
}
