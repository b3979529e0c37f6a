/*
 * Logs the security settings screen under one section: a view log that lists the single SSL
 * warning link, and a click log when that item is tapped.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.setting.SecuritySettingFragment.AdapterItem

class SecuritySettingUltLogger(context: Context) {
    private val logger = UltLogSender(context, "2080166483")

    /**
     * Recomputed on every read, so the login state is current for each view log.
     */
    private val pageParams: HashMap<String, String>
        get() {
            return hashMapOf(
                "pagetype" to UltConst.PAGE_PARAM_SETTINGS.value,
                "conttype" to UltConst.PAGE_PARAM_PAGE.value,
                "status" to logger.loginState)
        }

    fun logItemClick(itemType: AdapterItem) {
        // With no else branch, this when must stay exhaustive over AdapterItem. Any new item needs
        // a mapping here.
        val uc = when (itemType) {
            AdapterItem.SSL_WARNING -> UltConst.SLK_SSL_WARNING
        }
        logger.sendClickLog(section, uc, "1")
    }

    fun logPageView() {
        val pos = CustomLogList<CustomLogMap>()
        val modules = CustomLogLinkModuleCreator(section.value)
        modules.addLinks(UltConst.SLK_SSL_WARNING.value, "1")
        pos.add(modules.get())
        logger.sendViewLog(pos, pageParams)
    }

    companion object {
        private val section = UltConst.SEC_SECURITY_SET
    }
}
