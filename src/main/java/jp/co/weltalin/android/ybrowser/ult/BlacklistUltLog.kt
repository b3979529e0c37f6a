/*
 * Logs the blacklist entry in the illegal-check settings section through a wrapped `UltLogSender`.
 * A click is sent directly. A view sends a one-module list that holds that single link at position
 * "1", along with page parameters.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class BlacklistUltLog(context: Context) {

    private val logger = UltLogSender(context, "2080166483")

    companion object {
        private val illegalCheckSection = UltConst.SEC_ILLEGAL_CHECK_SET
    }

    /**
     * Built again on every call, so `status` is read from `logger.loginState` at the moment each
     * view log is sent.
     */
    private fun buildParams(): HashMap<String, String> {
        return hashMapOf(
            "pagetype" to UltConst.PAGE_PARAM_SETTINGS.value,
            "conttype" to UltConst.PAGE_PARAM_PAGE.value,
            "status" to logger.loginState
        )
    }

    fun sendBlacklistClick() {
        logger.sendClickLog(illegalCheckSection, UltConst.SLK_BLACKLIST, "1")
    }

    fun sendBlacklistView() {
        val list = CustomLogList<CustomLogMap>()
        val creator = CustomLogLinkModuleCreator(illegalCheckSection.value)
        creator.addLinks(UltConst.SLK_BLACKLIST.value, "1")
        list.add(creator.get())
        logger.sendViewLog(list, buildParams())
    }

}
