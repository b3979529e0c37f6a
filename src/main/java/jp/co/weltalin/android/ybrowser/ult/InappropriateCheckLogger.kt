/*
 * Logs the blacklist item under the SEC_INAPPROPRIATE_CHECK_SET section. It holds an UltLogSender
 * created with the space id "SPACE_ID" instead of inheriting one. Click logs go straight through
 * that sender. The view log builds its link list and page map here instead of using SecLinkBuilder
 * and createPageParams.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class InappropriateCheckLogger(context: Context) {

    companion object {
        private val section = UltConst.SEC_INAPPROPRIATE_CHECK_SET
    }

    private val logger = UltLogSender(context, "SPACE_ID")

    /**
     * Uses the literal keys "pagetype", "conttype" and "status", and takes the login state from
     * the held sender.
     */
    private fun pageParams(): HashMap<String, String> {
        return hashMapOf(
            "pagetype" to UltConst.PAGE_PARAM_SETTINGS.value,
            "conttype" to UltConst.PAGE_PARAM_PAGE.value,
            "status" to logger.getLoginState()
        )
    }

    /**
     * ブラックリストクリック
     */
    fun sendBlacklistClick() {
        logger.sendClickLog(section, UltConst.SLK_BLACKLIST, "1")
    }

    /**
     * ブラックリスト 表示
     */
    fun sendBlacklistView() {
        // Calls the list-based sendViewLog overload, so the sender's shared link list is never
        // touched.
        val linkList = CustomLogList<CustomLogMap>()
        val linkCreator = CustomLogLinkModuleCreator(section.value).apply {
            addLinks(UltConst.SLK_BLACKLIST.value, "1")
        }
        linkList.add(linkCreator.get())
        logger.sendViewLog(linkList, pageParams())
    }
}
