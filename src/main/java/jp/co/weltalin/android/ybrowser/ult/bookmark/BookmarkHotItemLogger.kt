/*
 * Sends view and click logs for the bookmark hot section, the dialog opened on one of its items,
 * and its edit mode, all through the inherited UltLogSender helpers. Each view method builds one
 * SecLinkBuilder section, adds SlkPos links at position "0", and sends it with the page params
 * from getPageParams. Each click method sends one section and link pair at the same "0" position.
 * Every link declared in a view log has a matching click method under the same section, so a new
 * button needs both a SlkPos entry and a click method. The class holds no state of its own and
 * needs no call order.
 */
package jp.co.weltalin.android.ybrowser.ult.bookmark

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class BookmarkHotItemLogger(context: Context) : UltLogSender(context, PAGE_SPACE_ID) {
    companion object {
        /**
         * Passed to the UltLogSender constructor; ScreenMemoDialogLogger passes the same value, so
         * both loggers report under one page space.
         */
        private const val PAGE_SPACE_ID = "2080166482"
    }

    /**
     * Both arguments are the same PAGE_PARAM_BOOKMARK constant, and every view method in this
     * class uses these params.
     */
    private fun getPageParams(): HashMap<String, String> {
        return createPageParams(UltConst.PAGE_PARAM_BOOKMARK, UltConst.PAGE_PARAM_BOOKMARK)
    }

    /**
     * よく見るお気に入りのView
     */
    fun sendHotView() {
        // These four links match the clicks sent by sendHotItemClick, sendHotSearchClick,
        // sendHotSortClick and sendHotEditClick; each is declared at position "0", the position
        // those clicks send.
        val slkArray = arrayOf(
            SlkPos(UltConst.SLK_ITEM.value, "0"),
            SlkPos(UltConst.SLK_SEARCH.value, "0"),
            SlkPos(UltConst.SLK_SORT.value, "0"),
            SlkPos(UltConst.SLK_EDIT.value, "0")
        )
        val ultSec = SecLinkBuilder(UltConst.SEC_HOT.value)
        // The spread operator passes the array elements as separate vararg arguments.
        ultSec.addLinks(*slkArray)
        // sendViewLog takes an array of sections; this log carries only the hot section.
        sendViewLog(getPageParams(), arrayOf(ultSec))
    }

    /**
     * よく見るお気に入りの各アイテムのClick
     */
    fun sendHotItemClick() {
        sendClickLog(UltConst.SEC_HOT, UltConst.SLK_ITEM, "0")
    }

    /**
     * よく見るお気に入りの各アイテムダイアログのView
     */
    fun sendHotItemDialogView() {
        // Matches the five dialog click methods below, which send these links under
        // SEC_HOT_ITEM_DIALOG.
        val slkArray = arrayOf(
            SlkPos(UltConst.SLK_OPEN.value, "0"),
            SlkPos(UltConst.SLK_NEW_WINDOW.value, "0"),
            SlkPos(UltConst.SLK_SHARE.value, "0"),
            SlkPos(UltConst.SLK_COPY.value, "0"),
            SlkPos(UltConst.SLK_DELETE.value, "0")
        )
        val ultSec = SecLinkBuilder(UltConst.SEC_HOT_ITEM_DIALOG.value)
        ultSec.addLinks(*slkArray)
        sendViewLog(getPageParams(), arrayOf(ultSec))
    }

    /**
     * よく見るお気に入りの各アイテムダイアログのOpenボタンClick
     */
    fun sendHotItemDialogOpenClick() {
        sendClickLog(UltConst.SEC_HOT_ITEM_DIALOG, UltConst.SLK_OPEN, "0")
    }

    /**
     * よく見るお気に入りの各アイテムダイアログの新しいウィンドウで開くボタンClick
     */
    fun sendHotItemDialogNewWindowClick() {
        sendClickLog(UltConst.SEC_HOT_ITEM_DIALOG, UltConst.SLK_NEW_WINDOW, "0")
    }

    /**
     * よく見るお気に入りの各アイテムダイアログのシェアボタンClick
     */
    fun sendHotItemDialogShareClick() {
        sendClickLog(UltConst.SEC_HOT_ITEM_DIALOG, UltConst.SLK_SHARE, "0")
    }

    /**
     * よく見るお気に入りの各アイテムダイアログのコピーボタンClick
     */
    fun sendHotItemDialogCopyClick() {
        sendClickLog(UltConst.SEC_HOT_ITEM_DIALOG, UltConst.SLK_COPY, "0")
    }

    /**
     * よく見るお気に入りの各アイテムダイアログの削除ボタンClick
     */
    fun sendHotItemDialogDeleteClick() {
        sendClickLog(UltConst.SEC_HOT_ITEM_DIALOG, UltConst.SLK_DELETE, "0")
    }

    /**
     * よく見るお気に入りの検索Click
     */
    fun sendHotSearchClick() {
        sendClickLog(UltConst.SEC_HOT, UltConst.SLK_SEARCH, "0")
    }

    /**
     * よく見るお気に入りのソートClick
     */
    fun sendHotSortClick() {
        sendClickLog(UltConst.SEC_HOT, UltConst.SLK_SORT, "0")
    }

    /**
     * よく見るお気に入りのEditボタンClick
     */
    fun sendHotEditClick() {
        sendClickLog(UltConst.SEC_HOT, UltConst.SLK_EDIT, "0")
    }

    /**
     * よく見るお気に入りの編集モードView
     */
    fun sendHotEditView() {
        // Edit mode declares only ALL and DELETE, under its own SEC_HOT_EDIT section.
        val slkArray = arrayOf(
            SlkPos(UltConst.SLK_ALL.value, "0"),
            SlkPos(UltConst.SLK_DELETE.value, "0")
        )
        val ultSec = SecLinkBuilder(UltConst.SEC_HOT_EDIT.value)
        ultSec.addLinks(*slkArray)
        sendViewLog(getPageParams(), arrayOf(ultSec))
    }

    /**
     * よく見るお気に入りの編集モードのAllボタンClick
     */
    fun sendHotEditAllClick() {
        sendClickLog(UltConst.SEC_HOT_EDIT, UltConst.SLK_ALL, "0")
    }

    /**
     * よく見るお気に入りの編集モードのDeleteボタンClick
     */
    fun sendHotEditDeleteClick() {
        // Uses the same SLK_DELETE link as sendHotItemDialogDeleteClick; only the section tells
        // the two deletes apart.
        sendClickLog(UltConst.SEC_HOT_EDIT, UltConst.SLK_DELETE, "0")
    }
}
