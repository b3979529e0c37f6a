/*
 * Logs one tap-to-search setting link through a composed UltLogSender. It sends a click when the
 * link is tapped and a view log listing the same link at position "1", with page params marking a
 * settings page.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class RttsSettingLog(context: Context) {
    private val logger = UltLogSender(context, "YOUR_SPACE_ID_1")

    /**
     * 設定画面のタップ時のログ出力
     */
    fun logTapToSearchClick() {
        logger.sendClickLog(SECTION, UltConst.SLK_TAP_TO_SEARCH, "1")
    }

    /**
     * 設定画面の表示時のログ出力
     */
    fun logTapToSearchView() {
        // Uses the same link and position as logTapToSearchClick, so view and click records pair
        // up.
        val info = CustomLogList<CustomLogMap>()
        val builder = CustomLogLinkModuleCreator(SECTION.value)
        builder.addLinks(UltConst.SLK_TAP_TO_SEARCH.value, "1")
        info.add(builder.get())

        logger.sendViewLog(info, buildPageParams())
    }

    private fun buildPageParams(): HashMap<String, String> {
        val param = hashMapOf<String, String>()
        param["pagetype"] = UltConst.PAGE_PARAM_SETTINGS.value
        param["conttype"] = UltConst.PAGE_PARAM_PAGE.value
        param["status"] = logger.loginState
        return param
    }

    companion object {
        private val SECTION = UltConst.SEC_RTTS_SET
    }

}
