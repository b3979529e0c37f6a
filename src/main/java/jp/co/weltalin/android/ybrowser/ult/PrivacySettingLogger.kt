/*
 * Logs clicks on the privacy and security settings list and its view, under the settings hierarchy
 * id, with POS_1 as the position for every link. logSettingItemClick maps each adapter item to a
 * link constant and sends a click in the SEC_PRIVACY_SET section. Title rows send nothing.
 * sendViewLog declares six links of that section through a CustomLogLinkModuleCreator, which is
 * added to a CustomLogList.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.setting.PrivacyAndSecuritySettingFragment.AdapterItem

class PrivacySettingLogger(context: Context) : UltLogSender(context, "YOUR_SETTINGS_HIERARCHY_ID") {
    companion object {
        private val position = UltConst.POS_1.value
    }

    internal fun logSettingItemClick(itemType: AdapterItem) {
        // The when is used as a value, so it must cover every AdapterItem. A newly added item will
        // not compile until it is mapped or returned here.
        val uc: UltConst =
            when (itemType) {
                AdapterItem.DATA -> UltConst.SLK_DATA
                AdapterItem.ILLEGAL_SITE_CHECK -> UltConst.SLK_ILLEGAL
                AdapterItem.INAPPROPRIATE_SITE_CHECK -> UltConst.SLK_INAPPRO
                AdapterItem.SECURITY_SSL -> UltConst.SLK_SECURITY_LINK
                AdapterItem.LOCATION -> UltConst.SLK_LOCATION
                AdapterItem.AUTOFILL -> UltConst.SLK_AUTOFILL
                AdapterItem.SECURITY_REPORT -> UltConst.SLK_SECURITY_REPORT
                // Title rows return early and log nothing.
                AdapterItem.SECURITY_TITLE,
                AdapterItem.PRIVACY_TITLE -> return
            }
        sendClickLog(UltConst.SEC_PRIVACY_SET, uc, position)
    }

    fun sendViewLog() {
        val list = CustomLogList<CustomLogMap>()
        val creator = CustomLogLinkModuleCreator(UltConst.SEC_PRIVACY_SET.value).apply {
            addLinks(UltConst.SLK_DATA.value, position)
            addLinks(UltConst.SLK_ILLEGAL.value, position)
            addLinks(UltConst.SLK_INAPPRO.value, position)
            addLinks(UltConst.SLK_SECURITY_LINK.value, position)
            addLinks(UltConst.SLK_LOCATION.value, position)
            addLinks(UltConst.SLK_AUTOFILL.value, position)
        }
        list.add(creator.get())
        // This overload takes the link list first, then page params built from
        // PAGE_PARAM_SETTINGS.
        sendViewLog(
            list,
            createPageParams(UltConst.PAGE_PARAM_SETTINGS))
    }
}
