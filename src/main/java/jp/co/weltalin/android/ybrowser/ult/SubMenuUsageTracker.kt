/*
 * Logs the submenu panel and the banner shown after optimisation. Eight click methods send clicks
 * under the submenu section. sendOptimizePanelView declares the same eight links, in the order of
 * those methods. The banner's view and clicks use the separate after-optimisation section.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/** ULT logs of the browser's submenu panel and its optimisation banner. */
class SubMenuUsageTracker(context: Context) : UltLogSender(context) {

    fun sendFindInPageClick() = click(SLK_SEARCH_IN_PAGE)
    fun sendQrCodeClick() = click(SLK_QR)
    fun sendReloadClick() = click(SLK_RELOAD)
    fun sendSecurityScanClick() = click(SLK_SECURITY_LINK)
    fun sendSettingsClick() = click(SLK_SETTING)
    fun sendShareClick() = click(SLK_SHARE)
    fun sendPowerSaveClick() = click(SLK_SAVE_POWER)
    fun sendOptimizeClick() = click(SLK_MEMORY)

    fun sendOptimizePanelView() {
        val links = SecLinkBuilder(SEC_SUBMENU.value)
        // Keep this list in step with the click methods above so every click refers to a link that
        // the view log declared.
        listOf(SLK_SEARCH_IN_PAGE, SLK_QR, SLK_RELOAD, SLK_SECURITY_LINK, SLK_SETTING, SLK_SHARE, SLK_SAVE_POWER, SLK_MEMORY)
            .forEach { links.addLinks(SlkPos(it.value, POS_0.value)) }
        sendViewLog(createPageParams(PAGE_PARAM_MENU), links)
    }

    fun sendOptimizeBannerView() {
        val links = SecLinkBuilder(SEC_AFTER_OPTIMIZATION_DIALOG.value)
        links.addLinks(SlkPos(SLK_OK.value, POS_0.value))
        // The dialog param is added to the menu param because the banner appears over the submenu.
        sendViewLog(createPageParams(PAGE_PARAM_MENU, PAGE_PARAM_DIALOG), links)
    }

    fun sendOptimizeBannerOkClick() = sendClickLog(SEC_AFTER_OPTIMIZATION_DIALOG, SLK_OK, POS_0.value)

    fun sendOptimizeButtonClick() = sendClickLog(SEC_AFTER_OPTIMIZATION_DIALOG, SLK_MEMORY, POS_0.value)

    private fun click(slk: UltConst) = sendClickLog(SEC_SUBMENU, slk, POS_0.value)
}
