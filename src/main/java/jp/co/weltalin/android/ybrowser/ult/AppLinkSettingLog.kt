/*
 * Logs the AppLink settings screen through a composed UltLogSender. It sends a click log for each
 * checkbox change and a view log listing one check link per setting item.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class AppLinkSettingLog(context: Context) {
    private val logger = UltLogSender(context, "YOUR_SPACE_ID_1")

    /**
     * AppLink設定を変更時のログ出力
     *
     * @param pattern AppLink設定のpattern(0～)
     * @param check チェックボックスの新しい値
     */
    fun logCheckClick(pattern: Int, check: Boolean) {
        // Pattern is zero-based but positions are one-based, so pattern 0 logs "1" and pattern 2
        // logs "3", matching the 1..count range in logCheckView.
        val position = (pattern + 1).toString()
        // The new checkbox state travels as the extra param check, "1" for true and "0" for false.
        val addParam = hashMapOf("check" to (if (check) "1" else "0").toString())
        logger.sendClickLog(SECTION, UltConst.SLK_CHECK, position, addParam)
    }

    /**
     * AppLink設定画面のリスト表示時のログ出力
     * AppLinkの設定ダイアログを閉じる場合にも呼び出し
     *
     * @param count 設定項目数
     */
    fun logCheckView(count: Int) {
        val info = CustomLogList<CustomLogMap>()
        val builder = CustomLogLinkModuleCreator(SECTION.value)
        // With count 3 this adds positions "1", "2" and "3". A count of zero or less adds no
        // links, and the view log is still sent.
        for (pattern in 1 .. count) {
            builder.addLinks(UltConst.SLK_CHECK.value, pattern.toString())
        }
        info.add(builder.get())

        logger.sendViewLog(info, buildPageParams())
    }

    private fun buildPageParams(): HashMap<String, String> {
        val param = hashMapOf<String, String>()
        param["pagetype"] = UltConst.PAGE_PARAM_BROWSER.value
        param["conttype"] = UltConst.PAGE_PARAM_PAGE.value
        param["status"] = logger.loginState
        return param
    }

    companion object {
        private val SECTION = UltConst.SEC_APP_LINK_SETTING
    }

}
