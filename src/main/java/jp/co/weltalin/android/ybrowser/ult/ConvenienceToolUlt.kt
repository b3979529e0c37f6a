/*
 * Sends the convenience tool screen's logs under one section. The view log declares ten links,
 * each at position 0. Each click method sends the click for one of those same ten links, always at
 * position 0.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/** ULT logs of the convenience tool screen. */
class ConvenienceToolUlt(context: Context) : UltLogSender(context) {

    // The order here is the order of the links in the view log; a new button needs an entry here
    // and its own click method.
    private val tools = listOf(SLK_NOTIFY, SLK_SCREEN_MEMO, SLK_SEARCH_IN_PAGE, SLK_READ_ALOUD, SLK_DOWNLOAD_HISTORY,
        SLK_SHORTCUT, SLK_ENCODE, SLK_USER_AGENT, SLK_TOOL, SLK_GUIDE)

    fun sendPageView() {
        val links = SecLinkBuilder(SEC_HELPER_CONVENIENT_FEATURE.value)
        tools.forEach { links.addLinks(SlkPos(it.value, POS_0.value)) }
        sendViewLog(createPageParams(PAGE_PARAM_QUICK_TOOL), links)
    }

    fun sendNotificationClick() = click(SLK_NOTIFY)
    fun sendReadLaterClick() = click(SLK_SCREEN_MEMO)
    fun sendSearchInPageClick() = click(SLK_SEARCH_IN_PAGE)
    fun sendReadAloudClick() = click(SLK_READ_ALOUD)
    fun sendDownloadHistoryClick() = click(SLK_DOWNLOAD_HISTORY)
    fun sendShortcutClick() = click(SLK_SHORTCUT)
    fun sendTextEncodingClick() = click(SLK_ENCODE)
    fun sendUserAgentClick() = click(SLK_USER_AGENT)
    fun sendSelveRexClick() = click(SLK_TOOL)
    fun sendGuideClick() = click(SLK_GUIDE)

    // Every click shares the section and position 0, so only the link differs between buttons.
    private fun click(slk: UltConst) = sendClickLog(SEC_HELPER_CONVENIENT_FEATURE, slk, POS_0.value)
}
