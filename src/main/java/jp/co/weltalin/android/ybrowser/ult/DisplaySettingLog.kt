/*
 * Logs the display settings screen. logSettingView sends a view log listing six setting links,
 * each at position "1", and logSettingItemClick maps a tapped AdapterItem to the same link
 * constant and sends a click at that position. Page params mark the page type as settings rather
 * than browser.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.setting.DisplaySettingFragment.AdapterItem

class DisplaySettingLog(context: Context) {
    private val logger = UltLogSender(context, "YOUR_SPACE_ID_1")

    /**
     * 設定画面の各項目タップ時のログ出力
     *
     * @param itemType 各項目のタイプ
     */
    fun logSettingItemClick(itemType: AdapterItem) {
        // Only these six AdapterItem values map to a link; any other item returns before anything
        // is sent. Logging a new item needs a branch here and a matching addLinks line in
        // logSettingView.
        val uc = when (itemType) {
            AdapterItem.ENCODE -> UltConst.SLK_ENCODE
            AdapterItem.TEXT_SIZE -> UltConst.SLK_TEXT_SIZE
            AdapterItem.HIDE_IMAGE -> UltConst.SLK_HIDE_IMAGE
            AdapterItem.JAVASCRIPT -> UltConst.SLK_JAVASCRIPT
            AdapterItem.POPUP_BLOCK -> UltConst.SLK_POPUP_BLOCK
            AdapterItem.OPEN_ALL -> UltConst.SLK_OPEN_ALL
            else -> {
                // No Log
                return
            }
        }

        logger.sendClickLog(SECTION, uc, "1")
    }

    /**
     * 設定画面の各項目表示時のログ出力
     */
    fun logSettingView() {
        val info = CustomLogList<CustomLogMap>()
        val builder = CustomLogLinkModuleCreator(SECTION.value)
        builder.addLinks(UltConst.SLK_ENCODE.value, "1")
        builder.addLinks(UltConst.SLK_TEXT_SIZE.value, "1")
        builder.addLinks(UltConst.SLK_HIDE_IMAGE.value, "1")
        builder.addLinks(UltConst.SLK_JAVASCRIPT.value, "1")
        builder.addLinks(UltConst.SLK_POPUP_BLOCK.value, "1")
        builder.addLinks(UltConst.SLK_OPEN_ALL.value, "1")
        info.add(builder.get())

        logger.sendViewLog(info, buildPageParams())
    }

    /**
     * status takes the sender's loginState at the moment this map is built.
     */
    private fun buildPageParams(): HashMap<String, String> {
        val param = hashMapOf<String, String>()
        param["pagetype"] = UltConst.PAGE_PARAM_SETTINGS.value
        param["conttype"] = UltConst.PAGE_PARAM_PAGE.value
        param["status"] = logger.loginState
        return param
    }

    companion object {
        private val SECTION = UltConst.SEC_DISPLAY_SET
    }

}
