/*
 * Sends analytics for the long-tap suggest banner through the inherited UltLogSender calls.
 * Showing, clicking and closing the banner each send an access_domain_banner event with an action
 * parameter. The positive and close links send click logs in the banner-suggest section at
 * position 0, and the view log lists those same two links, each tagged with the long-tapped site.
 * A separate event records whether OGP was present, as "1" or "0".
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.ybrowser.notification.announcement.LongTapSuggestSite
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/**
 * 特定サイトを長タップしたときに表示されるバナー（長タップサジェスト）に対するログを送信する
 */
class BannerSuggestLog(context: Context) : UltLogSender(context) {
    // Every banner event shares one event name, and only the action value, taken from the given
    // UltConst's value, tells show, click and close apart.
    private fun sendBannerEvent(button: UltConst) {
        sendEventLog("access_domain_banner", hashMapOf(EVENT_PARAM_ACTION.value to button.value))
    }

    /**
     * バナーのクリックログを送信する。
     */
    fun logBannerClick() {
        sendBannerEvent(EVENT_VALUE_CLICK)
    }

    /**
     * バナーの閉じるボタンのログを送信する。
     */
    fun logBannerCloseButton() {
        sendBannerEvent(EVENT_VALUE_BUTTON_CLOSE)
    }

    /**
     * バナー表示のログを送信する。
     */
    fun logBannerShow() {
        sendBannerEvent(EVENT_VALUE_SHOW)
    }

    /**
     * ポジティブボタンのクリックログを送信する。
     */
    fun logPositiveClick() {
        sendClickLog(UltConst.SEC_BANNER_SUGGEST, UltConst.SLK_POSITIVE, UltConst.POS_0.value)
    }

    /**
     * 閉じるリンクのクリックログを送信する。
     */
    fun logCloseLinkClick() {
        sendClickLog(UltConst.SEC_BANNER_SUGGEST, UltConst.SLK_CLOSE, UltConst.POS_0.value)
    }

    /**
     * サイト名付きのビューログを送信する。
     */
    fun logSiteLongTap(site: LongTapSuggestSite) {
        // The site name is lowercased once, and each link gets its own map holding that same site
        // value.
        val siteName = site.name.lowercase()
        val positiveParams = hashMapOf(EVENT_PARAM_SITE.value to siteName)
        val closeParams = hashMapOf(EVENT_PARAM_SITE.value to siteName)
        // The links are added in positive-then-close order, and both use position 0, the same
        // position the two click methods send.
        val builder = SecLinkBuilder(UltConst.SEC_BANNER_SUGGEST.value)
        builder.addLinks(
                SlkPos(UltConst.SLK_POSITIVE.value, UltConst.POS_0.value, positiveParams),
                SlkPos(UltConst.SLK_CLOSE.value, UltConst.POS_0.value, closeParams))
        sendViewLog(createPageParams(), builder)
    }

    /**
     * OGP の有無のログを送信する。
     */
    fun logHasOgp(hasOgp: Boolean) {
        val type = if (hasOgp) "1" else "0"
        sendEventLog(UltConst.EVENT_BANNER_SUGGEST_HAS_OGP.value, hashMapOf(EVENT_PARAM_TYPE.value to type))
    }
}
