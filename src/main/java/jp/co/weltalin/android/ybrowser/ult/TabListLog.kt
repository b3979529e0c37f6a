/*
 * Subclasses UltLogSender and logs the tab list screen. Click methods send a link at position "0",
 * except tab taps, which use the TabPageType ultPos. Slide gestures go out as event logs with no
 * params. logTabListView lists one tab link per TabPageType, then the shared buttons, then either
 * back and setting or slide up depending on layout, and adds a uiid param.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.tab_list.TabPageType
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos

/**
 * タブリスト画面用ULTログ出力クラス.
 */
class TabListLog(context: Context) : UltLogSender(context) {


    /**
     * ULTログ仕様書のセクションの値です。
     */
    companion object {
        private val SECTION = UltConst.SEC_WINDOWS
    }


    /**
     * ＋ボタンクリック時のログを出力します。
     */
    fun logAddClick() {
        sendClickLog(SECTION, UltConst.SLK_TAB_LIST_ADD, "0")
    }

    /**
     * タブ全閉じボタンクリック時のログを出力します。
     */
    fun logCloseAllClick() {
        sendClickLog(SECTION, UltConst.SLK_TAB_LIST_CLOSE_ALL, "0")
    }

    /**
     * 戻るボタンクリック時のログを出力します。
     */
    fun logBackClick() {
        sendClickLog(SECTION, UltConst.SLK_TAB_LIST_BACK, "0")
    }

    /**
     * 検索ボックスクリック時のログを出力します。
     */
    fun logSearchBoxClick() {
        sendClickLog(SECTION, UltConst.SLK_TAB_LIST_SEARCH_BOX, "0")
    }

    /**
     * 検索出カメラクリック時のログを出力します。
     */
    fun logSearchCameraClick() {
        sendClickLog(SECTION, UltConst.SLK_TAB_LIST_SEARCH_CAMERA, "0")
    }

    /**
     * 検索ボイス検索クリック時のログを出力します。
     */
    fun logSearchVoiceClick() {
        sendClickLog(SECTION, UltConst.SLK_TAB_LIST_SEARCH_VOICE, "0")
    }

    /**
     * 設定ポタンクリック時のログを出力します。
     */
    fun logSettingClick() {
        sendClickLog(SECTION, UltConst.SLK_SETTING, "0")
    }

    /**
     * Slide Down Event（ポインタを下スライド時）のログを出力します。
     */
    fun logSlideDownEvent() {
        // Event logs take a literal name and an empty map; no section is passed, unlike click
        // logs.
        sendEventLog("slide_down", hashMapOf())
    }

    /**
     * 上下ボタンクリック時のログを出力します。
     */
    fun logSlideUpClick() {
        sendClickLog(SECTION, UltConst.SLK_SLIDE_UP, "0")
    }

    /**
     * Slide Up Event（ポインタを上スライド時）のログを出力します。
     */
    fun logSlideUpEvent() {
        sendEventLog("slide_up", hashMapOf())
    }

    /**
     * タブをタップした時のログを出力します。
     */
    fun logTabClick(type: TabPageType) {
        // ultPos becomes the position string, so each tab type logs at its own position, matching
        // the per-type tab links in the view log.
        sendClickLog(SECTION, UltConst.SLK_TAB, type.ultPos.toString())
    }

    /**
     * タブリスト画面のviewログを出力します。
     */
    fun logTabListView(large: Boolean) {
        val creator = SecLinkBuilder(SECTION.value)
        // タブ
        TabPageType.values().forEach {
            creator.addLinks(SlkPos(UltConst.SLK_TAB.value, it.ultPos.toString()))
        }
        // 全閉じボタン
        creator.addLinks(SlkPos(UltConst.SLK_TAB_LIST_CLOSE_ALL.value, "0"))
        // ＋ボタン
        creator.addLinks(SlkPos(UltConst.SLK_TAB_LIST_ADD.value, "0"))
        // 検索ボックス
        creator.addLinks(SlkPos(UltConst.SLK_TAB_LIST_SEARCH_BOX.value, "0"))
        // 検索出ボイスボタン
        creator.addLinks(SlkPos(UltConst.SLK_TAB_LIST_SEARCH_VOICE.value, "0"))
        // 検索出カメラボタン
        creator.addLinks(SlkPos(UltConst.SLK_TAB_LIST_SEARCH_CAMERA.value, "0"))
        // large picks the layout. Large lists the back and setting buttons, and small lists the
        // slide up button instead, so the view record names only the buttons of that layout.
        if (large) {
            // 戻るボタン
            creator.addLinks(SlkPos(UltConst.SLK_TAB_LIST_BACK.value, "0"))
            // 設定ボタン
            creator.addLinks(SlkPos(UltConst.SLK_SETTING.value, "0"))
        } else {
            // 上下ボタン
            creator.addLinks(SlkPos(UltConst.SLK_SLIDE_UP.value, "0"))
        }

        val params = createPageParams(UltConst.PAGE_PARAM_TAB_LIST)
        // The uiid value records which layout produced the links: "large" for true and "small" for
        // false.
        params[UltConst.PAGE_PARAM_KEY_UIID.value] = when (large) {
            true -> "large"
            else -> "small"
        }
        sendViewLog(params, creator)
    }

}
