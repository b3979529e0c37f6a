/*
 * Logs views and clicks for the input suggestion settings screen under one section, so the clicked
 * links match the five links listed in the view log.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.setting.InputSuggestionSettingFragment.AdapterItem

class InputSuggestionUltLogger(context: Context) {
    private val logger = UltLogSender(context, "2080166483")

    /**
     * This is a getter rather than a stored map, so the login state is read again for each view
     * log.
     */
    private val pageParams: HashMap<String, String>
        get() {
            return hashMapOf(
                "pagetype" to UltConst.PAGE_PARAM_SETTINGS.value,
                "conttype" to UltConst.PAGE_PARAM_PAGE.value,
                "status" to logger.loginState)
        }

    fun logItemClick(itemType: AdapterItem) {
        // The when has no else branch, so as an expression it must cover every AdapterItem. A new
        // item does not compile until it is mapped here.
        val uc = when (itemType) {
            AdapterItem.HISTORY -> UltConst.SLK_HISTORY
            AdapterItem.KEYWORDS_WEBSITE -> UltConst.SLK_KEYWORD
            AdapterItem.TRENDING -> UltConst.SLK_TRENDING
            AdapterItem.CLIPBOARD -> UltConst.SLK_CLIPBOARD
            AdapterItem.BROWSING_HISTORY -> UltConst.SLK_BROWSING_HISTORY
        }
        logger.sendClickLog(section, uc, "1")
    }

    fun logPageView() {
        val pos = CustomLogList<CustomLogMap>()
        val modules = CustomLogLinkModuleCreator(section.value)
        modules.addLinks(UltConst.SLK_HISTORY.value, "1")
        modules.addLinks(UltConst.SLK_KEYWORD.value, "1")
        modules.addLinks(UltConst.SLK_TRENDING.value, "1")
        modules.addLinks(UltConst.SLK_CLIPBOARD.value, "1")
        modules.addLinks(UltConst.SLK_BROWSING_HISTORY.value, "1")
        pos.add(modules.get())
        logger.sendViewLog(pos, pageParams)
    }

    companion object {
        private val section = UltConst.SEC_INPUT_SET
    }
}
