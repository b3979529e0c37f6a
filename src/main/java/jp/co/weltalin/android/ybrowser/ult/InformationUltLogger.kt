/*
 * Sends analytics for the information settings screen through one UltLogSender. A view log lists
 * every link in the screen's section, and a click log is sent when one of those items is tapped.
 * Both use the same section, and the links listed in logPageView match the items mapped in
 * logItemClick.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.setting.InformationFragment.AdapterItem

class InformationUltLogger(context: Context) {
    private val logger = UltLogSender(context, "2080166483")

    /**
     * Built anew on each read, so every view log carries the login state as it is at that moment.
     */
    private val pageParams: HashMap<String, String>
        get() {
            return hashMapOf(
                "pagetype" to UltConst.PAGE_PARAM_SETTINGS.value,
                "conttype" to UltConst.PAGE_PARAM_PAGE.value,
                "status" to logger.loginState)
        }

    fun logItemClick(itemType: AdapterItem) {
        // Only the eight listed items are logged. Any other AdapterItem returns before a click log
        // is sent.
        val uc = when (itemType) {
            AdapterItem.VERSION -> UltConst.SLK_VERSION
            AdapterItem.EVALUATION -> UltConst.SLK_EVALUATION
            AdapterItem.SHARE -> UltConst.SLK_SHARE
            AdapterItem.TERMS -> UltConst.SLK_TERMS
            AdapterItem.PRIVACY_POLICY -> UltConst.SLK_PRIVACY_POLICY
            AdapterItem.PRIVACY_CENTER -> UltConst.SLK_PRIVACY_CENTER
            AdapterItem.LICENSE -> UltConst.SLK_LICENSE
            AdapterItem.GUIDELINE -> UltConst.SLK_GUIDELINE
            else -> return
        }
        logger.sendClickLog(section, uc, "1")
    }

    fun logPageView() {
        // If a mapped item is added to logItemClick without a matching addLinks call here, it is
        // left out of the view log.
        val pos = CustomLogList<CustomLogMap>()
        val modules = CustomLogLinkModuleCreator(section.value)
        modules.addLinks(UltConst.SLK_VERSION.value, "1")
        modules.addLinks(UltConst.SLK_EVALUATION.value, "1")
        modules.addLinks(UltConst.SLK_SHARE.value, "1")
        modules.addLinks(UltConst.SLK_TERMS.value, "1")
        modules.addLinks(UltConst.SLK_PRIVACY_POLICY.value, "1")
        modules.addLinks(UltConst.SLK_PRIVACY_CENTER.value, "1")
        modules.addLinks(UltConst.SLK_LICENSE.value, "1")
        modules.addLinks(UltConst.SLK_GUIDELINE.value, "1")
        pos.add(modules.get())
        logger.sendViewLog(pos, pageParams)
    }

    companion object {
        private val section = UltConst.SEC_INFO
    }
}
