/*
 * The viewer's view log declares only the menu link, and logMenuShown logs a click on it. The menu
 * then gets its own view log under a separate section with four rows.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/** ULT logs of the screen memo (read later) viewer and its menu. */
class ReadLaterViewerUltLogger(context: Context) : UltLogSender(context) {

    fun logView() {
        val links = SecLinkBuilder(SEC_SCREEN_MEMO.value)
        links.addLinks(SlkPos(SLK_MENU.value, POS_0.value))
        sendViewLog(createPageParams(PAGE_PARAM_DETAIL), links)
    }

    fun logMenuShown() = sendClickLog(SEC_SCREEN_MEMO, SLK_MENU, POS_0.value)

    /** The viewer's menu rows. */
    fun logMenuView() {
        val links = SecLinkBuilder(SEC_WEBARCHIVE_MENU.value)
        listOf(SLK_WEBARCHIVE_OPNE_NEW_TAB, SLK_WEBARCHIVE_SCREENSHOT, SLK_WEBARCHIVE_SHARE, SLK_WEBARCHIVE_DELETE)
            .forEach { links.addLinks(SlkPos(it.value, POS_0.value)) }
        // Two page params mark the menu as shown over the detail page; only the open-in-new-tab
        // row has a click method here.
        sendViewLog(createPageParams(PAGE_PARAM_DETAIL, PAGE_PARAM_MENU), links)
    }

    fun logOpenNewWindow() = sendClickLog(SEC_WEBARCHIVE_MENU, SLK_WEBARCHIVE_OPNE_NEW_TAB, POS_0.value)
}
