/*
 * Subclasses UltLogSender and logs the new tab page section, using the POS_1 position for every
 * link. Clicks on setting items take their link constant from NewTabPageSetting.slk. The view log
 * lists the blank, depend home and home setting links.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.setting.navigation.NewTabPageSetting
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos

/**
 * 新しいタブ画面用ULTログ出力クラス.
 */
class NewTabPageLog(context: Context) : UltLogSender(context) {


    /**
     * ULTログ仕様書のセクションの値です。
     */
    companion object {
        private val SECTION = UltConst.SEC_NEW_TAB_PAGE

        private val POSITION = UltConst.POS_1.value
    }

    /**
     * 設定ボタンクリック時のログを出力します。
     */
    fun logHomeSettingClick() {
        sendClickLog(SECTION, UltConst.SLK_HOME_SETTING, POSITION)
    }

    /**
     * 新しいタブ画面設定のクリック時のログを出力します。
     */
    fun logNewTabSettingClick(itemType: NewTabPageSetting) =
        sendClickLog(SECTION, itemType.slk, POSITION)

    /**
     * 新しいタブ画面のviewログを出力します。
     */
    fun sendViewLog() {
        // These three links are fixed here and are not read from NewTabPageSetting, so the view
        // record holds only them.
        val creator = SecLinkBuilder(SECTION.value)
        // 空白ボタン
        creator.addLinks(SlkPos(UltConst.SLK_BLANK.value, POSITION))
        // 追従ボタン
        creator.addLinks(SlkPos(UltConst.SLK_DEPEND_HOME.value, POSITION))
        // 設定ボタン
        creator.addLinks(SlkPos(UltConst.SLK_HOME_SETTING.value, POSITION))

        sendViewLog(createPageParams(UltConst.PAGE_PARAM_SETTINGS), creator)
    }

}
