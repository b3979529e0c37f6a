/*
 * Records the custom tabs screen's header and footer taps and its page view through UltLogSender,
 * built with a fixed id string. Each click method sends one section, link name and position 0.
 * sendViewLog lists the three header links and the three footer links as two modules and tags the
 * page with the from value.
 */
package app.ult.logs

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class CustomTabsLog(context: Context, private val from: String?) :
    UltLogSender(context, "2080177647") {

    fun logMenuClick() {
        sendClickLog(SEC_HEADER, SLK_MENU, POS_0.value)
    }

    fun logCameraClick() {
        sendClickLog(SEC_FOOTER, SLK_CAMERA, POS_0.value)
    }

    fun logCloseClick() {
        sendClickLog(SEC_HEADER, SLK_CLOSE, POS_0.value)
    }

    fun logOmniboxClick() {
        sendClickLog(SEC_FOOTER, SLK_OMNIBOX, POS_0.value)
    }

    fun logOpenYbrowserClick() {
        sendClickLog(SEC_HEADER, SLK_OPEN_YBROWSER, POS_0.value)
    }

    fun logVoiceClick() {
        sendClickLog(SEC_FOOTER, SLK_VOICE, POS_0.value)
    }

    fun sendViewLog() {
        val allLink = CustomLogList<CustomLogMap>()
        val links = CustomLogLinkModuleCreator(SEC_HEADER.value)
        links.addLinks(SLK_CLOSE.value, POS_0.value)
        links.addLinks(SLK_OPEN_YBROWSER.value, POS_0.value)
        links.addLinks(SLK_MENU.value, POS_0.value)
        // Each section's links go into their own module, and the header module is added before the
        // footer module.
        allLink.add(links.get())


        val footerLinks = CustomLogLinkModuleCreator(SEC_FOOTER.value)
        footerLinks.addLinks(SLK_OMNIBOX.value, POS_0.value)
        footerLinks.addLinks(SLK_CAMERA.value, POS_0.value)
        footerLinks.addLinks(SLK_VOICE.value, POS_0.value)
        allLink.add(footerLinks.get())
        val params: MutableMap<String, String> = createPageParams(contType = CONT_TYPE_CUSTOM_TABS)

        // A null from becomes "unknown", so the from page parameter is always present; the same
        // value is also written through ErrorLogger before the log is sent.
        val fromStr = from ?: "unknown"
        ErrorLogger.log("custom tabs from : %s", fromStr)
        params[PAGE_PARAM_KEY_FROM.value] = fromStr
        sendViewLog(allLink, params)

    }


}
