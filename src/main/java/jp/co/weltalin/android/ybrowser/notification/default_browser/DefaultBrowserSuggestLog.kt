/*
 * Logs view and click events for the default-browser suggestion section. sendViewLog reads the
 * current default-browser type and registers the not-now and OK links at position 1, each with
 * that type as a parameter. It then sends both links as one module along with the page parameters.
 * The click methods log the matching link in the same section and position.
 */
package jp.co.weltalin.android.ybrowser.notification.default_browser

import android.content.Context
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class DefaultBrowserSuggestLog(private val context: Context) : UltLogSender(context) {

    fun sendViewLog() {
        // Read once, so both links carry the same type value.
        val type = DefaultBrowserChecker.syncDefaultBrowser(context)
        val links = CustomLogList<CustomLogMap>()
        val moduleCreator = CustomLogLinkModuleCreator(sectionConst.value)

        // キャンセルボタン
        val notNowSlk = UltConst.SLK_DEFAULT_SUGGESTION_NOT_NOW.value
        val notNowParams = CustomLogMap()
        notNowParams.put(UltConst.EVENT_PARAM_TYPE.value, type)
        moduleCreator.addLinks(notNowSlk, position, notNowParams)

        // 設定を開くボタン
        val okSlk = UltConst.SLK_DEFAULT_SUGGESTION_OK.value
        val okParams = CustomLogMap()
        okParams.put(UltConst.EVENT_PARAM_TYPE.value, type)
        moduleCreator.addLinks(okSlk, position, okParams)
        // The module is taken only after both links are registered, so they are sent together in
        // one entry.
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
