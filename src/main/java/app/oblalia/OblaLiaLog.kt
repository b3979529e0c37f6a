/*
 * Sends logs for the camera search terms popup to its own ULT space. Every click log and view log
 * is followed by a "psn_lt_tutorial" event. That event's value records whether image search was
 * already accepted, read from AppPreferences at the moment it is sent. preferences is assigned in
 * init, before any method can use it.
 */
package app.oblalia

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class OblaLiaLog(context: Context) :
    UltLogSender(context, "YOUR_ULT_SPACE_ID") {
    private val preferences: AppPreferences
    private fun sendTermsEvent(eve_key: UltConst) {
        // lt_act becomes "1" when image search was accepted and stays "0" otherwise. eve_key
        // selects the event key, click or show, that carries this value.
        var lt_act = "0"
        if (preferences.isSearchByImageAccepted) {
            lt_act = "1"
        }
        sendEventLog("psn_lt_tutorial", mapOf(eve_key.value to lt_act))
    }

    fun sendCameraSearchClick() {
        sendClickLog(
            UltConst.SEC_TERMS_OF_USE_CAMERA,
            UltConst.SLK_CAMERA_SEARCH_START,
            "0"
        )
        sendTermsEvent(UltConst.EVENT_PARAM_CLICK)
    }

    fun sendViewLog() {
        val secLinkModules = CustomLogList<CustomLogMap>()
        val cameraLinkModule: CustomLogLinkModuleCreator = CustomLogLinkModuleCreator(
            UltConst.SEC_TERMS_OF_USE_CAMERA.value
        )
        cameraLinkModule.addLinks(
            UltConst.SLK_CAMERA_SEARCH_START.value,
            "0"
        )
        secLinkModules.add(cameraLinkModule.get())
        val pageParams = createPageParams()
        // The uiid page parameter is "reconsent" when camera search was already granted and
        // "normal" otherwise. This is the same condition the popup uses to switch to its re-agree
        // texts and image.
        pageParams.put(
            UltConst.PAGE_PARAM_KEY_UIID.value,
            if (preferences.isCameraSearchGranted) "reconsent" else "normal"
        )
        // The view log is sent before the show event.
        sendViewLog(secLinkModules, pageParams)
        sendTermsEvent(UltConst.EVENT_PARAM_SHOW)
    }

    init {
        preferences = AppPreferences(context)
    }
}
