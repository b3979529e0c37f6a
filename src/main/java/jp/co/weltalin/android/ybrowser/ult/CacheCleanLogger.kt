/*
 * Records click, event and view logs for the cache-clean dialog through the inherited UltLogSender
 * calls. A click on a promo module sends two records: first a click log under the dialog section,
 * then an event log under a promo-specific name that carries the clicked item. logModuleView
 * declares which links the dialog shows for each module type, so its link names and positions must
 * match the ones the click methods report.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.cache.CacheCleanModuleType

class CacheCleanLogger(context: Context) : UltLogSender(context) {
    fun logOpenBrowserClick() {
        sendClickLog(section, UltConst.SLK_OPEN_BROWSER, position)
    }

    fun logCloseClick() {
        sendClickLog(section, UltConst.SLK_CLOSE, position)
    }

    /**
     * Uses the EVENT_PARAM_CLICK key under the same event name that logFunctionPromoShow sends
     * with the EVENT_PARAM_SHOW key, so show and click share one event and differ only by key.
     */
    private fun logFunctionPromoEvent(slk: UltConst) {
        sendEventLog("cache_clean_func_promo",
                hashMapOf(UltConst.EVENT_PARAM_CLICK.value to slk.value))
    }

    fun logFunctionPromoShow(event: UltConst) {
        sendEventLog("cache_clean_func_promo",
                hashMapOf(UltConst.EVENT_PARAM_SHOW.value to event.value))
    }

    fun logFunctionPromoClick(event: UltConst) {
        sendClickLog(section, UltConst.SLK_FUNCTION_PROMO, position)
        logFunctionPromoEvent(event)
    }

    private fun logAppPromoEvent(appName: String?) {
        appName ?: return
        sendEventLog("cache_clean_app_promo",
                hashMapOf(UltConst.EVENT_PARAM_CLICK.value to appName))
    }

    fun logAppPromoShow(appName: String?) {
        appName ?: return
        sendEventLog("cache_clean_app_promo",
                hashMapOf(UltConst.EVENT_PARAM_SHOW.value to appName))
    }

    /**
     * The click log is sent before the null check in logAppPromoEvent, so a null appName still
     * yields a click log but no event log.
     */
    fun logAppPromoClick(appName: String?) {
        sendClickLog(section, UltConst.SLK_APP_PROMO, position)
        logAppPromoEvent(appName)
    }

    /**
     * The position is the raw index as text, so 1 gives "1", while the view log declares buzz-word
     * links only at POS_0 and POS_1.
     */
    fun logBuzzWordClick(pos: Int) {
        sendClickLog(section, UltConst.SLK_BUZZ_WORD, pos.toString())
    }

    fun logModuleView(moduleType: CacheCleanModuleType) {
        val secLinkBuilder = SecLinkBuilder(section.value)
        secLinkBuilder.addLinks(SlkPos(UltConst.SLK_CLOSE.value, position))
        secLinkBuilder.addLinks(SlkPos(UltConst.SLK_OPEN_BROWSER.value, position))
        // Module types not listed fall to the empty branch and get only the close and open-browser
        // links.
        when (moduleType) {
            CacheCleanModuleType.BuzzTweet -> {
                secLinkBuilder.addLinks(
                        SlkPos(UltConst.SLK_BUZZ_WORD.value, UltConst.POS_0.value))
                secLinkBuilder.addLinks(
                        SlkPos(UltConst.SLK_BUZZ_WORD.value, UltConst.POS_1.value))
            }
            CacheCleanModuleType.AppPromo -> {
                secLinkBuilder.addLinks(
                        SlkPos(UltConst.SLK_APP_PROMO.value, position))
            }
            CacheCleanModuleType.FunctionPromo -> {
                secLinkBuilder.addLinks(
                        SlkPos(UltConst.SLK_FUNCTION_PROMO.value, position))
            }
            else -> {}
        }
        val params = createPageParams(UltConst.PAGE_PARAM_DIALOG, UltConst.CONT_TYPE_CACHE)
        sendViewLog(params, secLinkBuilder)
    }

    companion object {
        private val section = UltConst.SEC_CACHE_CLEAN_DIALOG
        private val position = UltConst.POS_0.value
    }
}
