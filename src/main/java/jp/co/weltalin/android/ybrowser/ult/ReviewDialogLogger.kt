/*
 * Records analytics for the review dialog under the "SPACE_ID_BROWSER" space, using a held
 * UltLogSender and position "1" throughout. Close, positive and negative clicks each send a click
 * log in the review section. The view log lists those three links in one module. Its page
 * parameters also carry a uiid taken from the caller-supplied from string.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

class ReviewDialogLogger(
    context: Context,
    private val from: String,
) {

    companion object {
        private val section = UltConst.SEC_REVIEW_DIALOG
    }

    // The sender is created once for each logger instance, and buildPageParams reads loginState
    // from it.
    private val logger = UltLogSender(context, "SPACE_ID_BROWSER")

    fun logCloseClick() {
        logger.sendClickLog(section, UltConst.SLK_CLOSE, "1")
    }

    fun logNegativeClick() {
        logger.sendClickLog(section, UltConst.SLK_NEGATIVE, "1")
    }

    fun logPositiveClick() {
        logger.sendClickLog(section, UltConst.SLK_POSITIVE, "1")
    }

    // The links are added in the order close, positive, negative, which is not the order the click
    // methods are declared in.
    fun logViewLog() {
        val logList: CustomLogList<CustomLogMap> = CustomLogList()
        val builder = CustomLogLinkModuleCreator(section.value).apply {
            addLinks(UltConst.SLK_CLOSE.value, "1");
            addLinks(UltConst.SLK_POSITIVE.value, "1");
            addLinks(UltConst.SLK_NEGATIVE.value, "1");
        }
        logList.add(builder.get())
        logger.sendViewLog(logList, buildPageParams())
    }

    // The uiid is from in lowercase, so "Menu" is sent as "menu". Kotlin's lowercase() does not
    // depend on the device locale.
    private fun buildPageParams(): HashMap<String, String> {
        // ページ用のパラメータ
        return hashMapOf<String, String>(
            "pagetype" to PAGE_PARAM_BROWSER.value,
            "conttype" to PAGE_PARAM_PAGE.value,
            "status" to logger.loginState,
            "uiid" to from.lowercase()
        )
    }
}
