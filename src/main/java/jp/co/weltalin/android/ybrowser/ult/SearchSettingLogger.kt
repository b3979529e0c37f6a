/*
 * Sends click and view logs for the search settings screen under the SEC_SEARCH_SET section,
 * through the inherited UltLogSender with an empty space. sendSearchItemClick maps an AdapterItem
 * of SearchSettingFragmentOld to the matching click method. sendViewLog reports the three links
 * that the click methods send, each at position "1".
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.setting.SearchSettingFragmentOld

class SearchSettingLogger(context: Context) : UltLogSender(context) {

    companion object {
        private val section = UltConst.SEC_SEARCH_SET
    }

    /**
     * アドレスバー項目 Click
     */
    fun sendAddressBarClick() {
        sendClickLog(section, UltConst.SLK_ADDRESS_BAR, "1")
    }

    /**
     * 検索設定項目 Click
     */
    internal fun sendSearchItemClick(itemType: SearchSettingFragmentOld.AdapterItem) {
        // Delegates to the same public methods used for direct clicks. A TAP_TO_SEARCH item and a
        // direct sendTapToSearchClick call therefore produce the same log.
        when(itemType) {
            SearchSettingFragmentOld.AdapterItem.TAP_TO_SEARCH -> {
                sendTapToSearchClick()
            }
            SearchSettingFragmentOld.AdapterItem.INPUT_ASSIST -> {
                sendInputAssistClick()
            }
        }
    }

    /**
     * タップ検索項目 Click
     */
    fun sendTapToSearchClick() {
        sendClickLog(section, UltConst.SLK_TAP_TO_SEARCH, "1")
    }

    /**
     * 入力補助項目 Click
     */
    fun sendInputAssistClick() {
        sendClickLog(section, UltConst.SLK_INPUT_ASSIST, "1")
    }

    /**
     * 画面 表示
     */
    fun sendViewLog() {
        // Links are added in the order tap search, input assist, address bar, and none of them
        // carries extra parameters.
        val secLink = SecLinkBuilder(section.value).apply {
            addLinks(
                SlkPos(UltConst.SLK_TAP_TO_SEARCH.value, "1"),
                SlkPos(UltConst.SLK_INPUT_ASSIST.value, "1"),
                SlkPos(UltConst.SLK_ADDRESS_BAR.value, "1"))
        }
        sendViewLog(createPageParams(UltConst.PAGE_PARAM_SETTINGS), arrayOf(secLink))
    }
}
