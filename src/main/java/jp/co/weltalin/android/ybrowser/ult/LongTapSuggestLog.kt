/*
 * Subclasses UltLogSender with a fixed space id and logs the long-tap suggest dialog. It sends one
 * OK click and a view log holding a single OK link, both at the POS_0 position.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

/**
 * 長押しSuggestダイアログ用ULTログ出力クラス.
 */
class LongTapSuggestLog(context: Context) : UltLogSender(context, "YOUR_SPACE_ID_2") {

    /**
     * ULTログ仕様書のセクションの値です。
     */
    companion object {
        private val SECTION = UltConst.SEC_LONG_TAP_SUGGEST_DIALOG_PR

        private val POSITION = UltConst.POS_0.value
    }

    /**
     * OKクリック時のログを出力します。
     */
    fun logOkClick() {
        sendClickLog(SECTION, UltConst.SLK_OK, POSITION)
    }

    /**
     * 長押しSuggestダイアログのviewログを出力します。
     */
    fun sendViewLog() {
        val list = CustomLogList<CustomLogMap>()

        // run scopes the builder so that addLinks and get act on it. get comes after the link is
        // added so the returned map includes it.
        CustomLogLinkModuleCreator(SECTION.value).run {
            addLinks(UltConst.SLK_OK.value, POSITION)
            list.add(get())
        }

        sendViewLog(list, createPageParams())
    }

}
