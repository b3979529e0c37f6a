/*
 * Sends click and view logs for the person-detection error section through the inherited
 * UltLogSender. Each click method logs one link and position, and sendViewLog registers those same
 * three pairs, so every click it can log has a matching link in the view log.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class PersonDetectionErrorLogger(
    context: Context
) : UltLogSender(context, "2080464360") {

    fun onDetailClick() {
        sendClickLog(section, UltConst.SLK_DETAIL, "0")
    }

    fun onResearchClick() {
        sendClickLog(section, UltConst.SLK_RESEARCH, "0")
    }

    /**
     * Shares the research link with onResearchClick, but position "1" makes it a separate pair,
     * the third one registered in sendViewLog.
     */
    fun onResearchRetryClick() {
        sendClickLog(section, UltConst.SLK_RESEARCH, "1")
    }

    fun sendViewLog() {
        val customLogList = CustomLogList<CustomLogMap>()

        with(CustomLogLinkModuleCreator(section.value)) {
            addLinks(UltConst.SLK_DETAIL.value, "0")
            addLinks(UltConst.SLK_RESEARCH.value, "0")
            addLinks(UltConst.SLK_RESEARCH.value, "1")
            customLogList.add(get())
        }

        sendViewLog(customLogList, createPageParams(contType = UltConst.PAGE_PARAM_SEARCH))
    }

    companion object {
        private val section = UltConst.SEC_CAMERA_SEARCH_PERSON_DETECTION_ERROR
    }

}
