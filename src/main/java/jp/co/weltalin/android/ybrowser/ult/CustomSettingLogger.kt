/*
 * Sends usage logs for the custom settings screen under the SEC_CUSTOM_SET section. Each click
 * method sends one click log with its own link constant at position "1". sendViewLog reports the
 * screen display with all fourteen links in one section, and every one of those links matches one
 * of the click methods. All sending goes through the inherited UltLogSender methods, which use an
 * empty space value because the superclass constructor gets no space id.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

class CustomSettingLogger(context: Context) : UltLogSender(context){

    companion object {

    }

    /**
     * ボトムバー項目 Click
     */
    fun sendAddressBarBottomClick() {
        // The section, link and position sent here match one of the entries that sendViewLog
        // registers for the screen.
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_ADDRESS_BAR_BOTTOM, "1")
    }

    /**
     * アドレスバー・ボトムバーについて項目 Click
     */
    fun sendAddressBarHelpClick() {
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_ADDRESS_BAR_HELP, "1")
    }

    /**
     * アドレスバー項目 Click
     */
    fun sendAddressBarTopClick() {
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_ADDRESS_BAR_TOP, "1")
    }

    /**
     * アプリリンク項目 Click
     */
    fun sendCustomizeAppLinkClick() {
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_CUSTOMIZE_APP_LINK, "1")
    }

    /**
     * タブ項目 Click
     */
    fun sendCloseTabBackClick() {
        // The doc text is shared with sendExitCloseTabClick, sendShareScreenClick and
        // sendSmallTabClick, so only the SLK constant tells these four click logs apart.
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_CLOSE_TAB_BACK, "1")
    }

    /**
     * タブ項目 Click
     */
    fun sendExitCloseTabClick() {
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_EXIT_CLOSE_TAB, "1")
    }

    /**
     * ヘッダー固定の項目 Click
     */
    fun sendFixHeaderClick() {
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_FIX_HEADER, "1")
    }

    /**
     * アプリ起動項目 Click
     */
    fun sendLaunchClick() {
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_LAUNCH, "1")
    }

    /**
     * 新しいタブ画面項目 Click
     */
    fun sendNewTabPageClick() {
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_NEW_TAB_PAGE, "1")
    }

    /**
     * ページの引っ張り更新項目 Click
     */
    fun sendPullDownRefreshClick() {
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_PULL_DOWN_REFRESH, "1")
    }

    /**
     * 画面 表示
     */
    fun sendViewLog() {
        // Builds one section holding 14 links, each at position "1". They are added to the link
        // creator in the order listed.
        val secLink = SecLinkBuilder(UltConst.SEC_CUSTOM_SET.value).apply {
            // Each SlkPos uses the default empty parameter map, so every link's extra log map is
            // empty.
            addLinks(
                SlkPos(UltConst.SLK_LAUNCH.value, "1"),
                SlkPos(UltConst.SLK_CLOSE_TAB_BACK.value, "1"),
                SlkPos(UltConst.SLK_EXIT_CLOSE_TAB.value, "1"),
                SlkPos(UltConst.SLK_SMALL_TAB.value, "1"),
                SlkPos(UltConst.SLK_SHARE_SCREEN.value, "1"),
                SlkPos(UltConst.SLK_PULL_DOWN_REFRESH.value, "1"),
                SlkPos(UltConst.SLK_ADDRESS_BAR_HELP.value, "1"),
                SlkPos(UltConst.SLK_ADDRESS_BAR_TOP.value, "1"),
                SlkPos(UltConst.SLK_ADDRESS_BAR_BOTTOM.value, "1"),
                SlkPos(UltConst.SLK_FIX_HEADER.value, "1"),
                SlkPos(UltConst.SLK_VOLUME_KEY.value, "1"),
                SlkPos(UltConst.SLK_CUSTOMIZE_APP_LINK.value, "1"),
                SlkPos(UltConst.SLK_NEW_TAB_PAGE.value, "1"),
                SlkPos(UltConst.SLK_TRANSLATE_SITE.value, "1"))
        }
        // createPageParams uses its default content type PAGE_PARAM_PAGE and sets the status to
        // "login" or "logout". The overload that takes an Array adds this section's module to the
        // sender's shared link list, sends the list and then clears it.
        sendViewLog(createPageParams(UltConst.PAGE_PARAM_SETTINGS), arrayOf(secLink))
    }

    /**
     * タブ項目 Click
     */
    fun sendShareScreenClick() {
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_SHARE_SCREEN, "1")
    }

    /**
     * タブ項目 Click
     */
    fun sendSmallTabClick() {
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_SMALL_TAB, "1")
    }

    /**
     * サイト翻訳項目 Click
     */
    fun sendTranslateSiteClick() {
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_TRANSLATE_SITE, "1")
    }

    /**
     * 音量キーの項目 Click
     */
    fun sendVolumeKeyClick() {
        sendClickLog(UltConst.SEC_CUSTOM_SET, UltConst.SLK_VOLUME_KEY, "1")
    }
}
