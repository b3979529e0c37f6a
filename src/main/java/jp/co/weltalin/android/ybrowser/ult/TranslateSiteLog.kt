/*
 * Logs the translate site list. Each TranslateSite's ultSlk is a link at position 1 in the
 * translate site section, and a click reports the chosen site's slk. The view log lists every
 * TranslateSite value in declaration order with PAGE_PARAM_SETTINGS page params.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.ybrowser.translation.TranslateSite
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

class TranslateSiteLog(context: Context) : UltLogSender(context) {

    companion object {
        private val sec = UltConst.SEC_TRANSLATE_SITE
        private val position = POS_1.value
    }

    fun logSiteClick(translateSite: TranslateSite) {
        sendClickLog(sec, translateSite.ultSlk, position)
    }

    fun sendViewLog() {
        val builder = SecLinkBuilder(sec.value)
        for (site in TranslateSite.values()) {
            builder.addLinks(SlkPos(site.ultSlk.value, position))
        }

        sendViewLog(createPageParams(PAGE_PARAM_SETTINGS), builder)
    }
}
