/*
 * Sends click and view logs for a dialog section through its own UltLogSender, with a position
 * string fixed at construction. Click methods send one link with a position, while logView builds
 * a one-entry list whose map holds both links: main at the constructor position and close at "1".
 * As a result, view and click records use the same pairs.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

/**
 * トラフィック削減サイトからアプリ起動ダイアログのログ出力クラス
 */
class AfterOptimizationDialogLog(context: Context, private val position: String) {
    /**
     * Created with this context and a fixed space id string; loginState is read from it each time
     * logView runs.
     */
    private val logger = UltLogSender(context, "YOUR_SPACE_ID_3")

    /**
     * starting_after_optimization用ログの「メイン」クリック時ログを出力します。
     */
    fun logMainClick() {
        logger.sendClickLog(SECTION, UltConst.SLK_MAIN, position)
    }

    /**
     * starting_after_optimization用ログの「閉じる」クリック時ログを出力します。
     */
    fun logCloseClick() {
        logger.sendClickLog(SECTION, UltConst.SLK_CLOSE, "1")
    }

    /**
     * starting_after_optimization用viewログを出力します。
     */
    fun logView() {
        val params = hashMapOf<String, String>()
        params["pagetype"] = UltConst.PAGE_PARAM_BROWSER.value
        params["conttype"] = UltConst.PAGE_PARAM_PAGE.value
        params["status"] = logger.loginState
        logger.sendViewLog(buildLogList(), params)
    }

    private fun buildLogList(): CustomLogList<CustomLogMap> {
        val list = CustomLogList<CustomLogMap>()
        list.add(buildLogMap())
        return list
    }

    /**
     * Links are added main then close, with the same positions used by logMainClick and
     * logCloseClick, so each click matches a link in the view record.
     */
    private fun buildLogMap(): CustomLogMap {
        val dataModule = CustomLogLinkModuleCreator(SECTION.value)
        dataModule.addLinks(UltConst.SLK_MAIN.value, position)
        dataModule.addLinks(UltConst.SLK_CLOSE.value, "1")
        return dataModule.get()
    }

    companion object {
        private val SECTION = UltConst.SEC_AFTER_OPTIMIZATION_DIALOG
    }
}
