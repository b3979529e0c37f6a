package jp.co.weltalin.android.ybrowser.notification.default_browser

import android.content.Context
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

/**
 * The view log and both click logs share one section and position, so the link names alone tell
 * the buttons apart.
 */
class DefaultBrowserSuggestLog(private val context: Context) : UltLogSender(context) {

    fun sendViewLog() {
        // The default-browser type is attached to both view links. Click logs do not carry it.
        val type = DefaultBrowserChecker.syncDefaultBrowser(context)
        val links = CustomLogList<CustomLogMap>()
        val moduleCreator = CustomLogLinkModuleCreator(sectionConst.value)

        // キャンセルボタン
        val value1 = UltConst.SLK_DEFAULT_SUGGESTION_NOT_NOW.value
        val obj1 = CustomLogMap()
        obj1.put(UltConst.EVENT_PARAM_TYPE.value, type)
        moduleCreator.addLinks(value1, position, obj1)

        // 設定を開くボタン
        val value2 = UltConst.SLK_DEFAULT_SUGGESTION_OK.value
        val obj2 = CustomLogMap()
        obj2.put(UltConst.EVENT_PARAM_TYPE.value, type)
        moduleCreator.addLinks(value2, position, obj2)
        // Both links go into a single module and are sent together as one view log.
        links.add(moduleCreator.get())
        sendViewLog(links, createPageParams())
    }

    fun sendNotNowClick() {
        sendClickLog(sectionConst, UltConst.SLK_DEFAULT_SUGGESTION_NOT_NOW, position)
    }

    fun sendOkClick() {
        sendClickLog(sectionConst, UltConst.SLK_DEFAULT_SUGGESTION_OK, position)
    }

    companion object {
        private val sectionConst = UltConst.SEC_DEFAULT_SUGGESTION
        private val position = UltConst.POS_1.value
    }
}
