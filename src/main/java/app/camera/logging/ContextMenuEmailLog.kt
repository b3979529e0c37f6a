/*
 * Records view and click logs for an email context menu under the fixed SEC_CONTEXT_MENU_EMAIL sec
 * and its own space id string. logLinks reports the search, copy and send links together, and each
 * click method reports one of them. A link added to the menu needs both a click method and an
 * addLinks entry.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class ContextMenuEmailLog(context: Context) {

    companion object {
        private val sec = SEC_CONTEXT_MENU_EMAIL
    }

    private val logger = UltLogSender(context, "EMAIL_MENU_SPACE_ID")

    fun clickSearch() {
        logger.sendClickLog(sec, SLK_CONTEXT_MENU_SEARCH, "0")
    }

    fun clickCopyEmail() {
        logger.sendClickLog(sec, SLK_CONTEXT_MENU_COPY_EMAIL, "0")
    }

    fun clickSendEmail() {
        logger.sendClickLog(sec, SLK_CONTEXT_MENU_SEND_EMAIL, "0")
    }

    /**
     * The three links are wrapped in a one-module CustomLogList, which is passed together with the
     * page params.
     */
    fun logLinks() {
        logger.sendViewLog(
            CustomLogList<CustomLogMap>().apply {
                add(
                    CustomLogLinkModuleCreator(sec.value).apply {
                        addLinks(SLK_CONTEXT_MENU_SEARCH.value, "0")
                        addLinks(SLK_CONTEXT_MENU_COPY_EMAIL.value, "0")
                        addLinks(SLK_CONTEXT_MENU_SEND_EMAIL.value, "0")
                    }.get()
                )
            },
            logger.createPageParams()
        )
    }
}
