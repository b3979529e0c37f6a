/*
 * Sends view and click logs for three screen memo dialogs: delete, delete all, and add. Each
 * dialog has a view method that declares SLK_POSITIVE and SLK_NEGATIVE links at position "0" under
 * its own section, and two click methods that send one of those links under that same section.
 * Because all three dialogs share the link constants, only the section constant separates their
 * logs, so a click must use the section that its dialog's view log declared. The page space and
 * page params match BookmarkHotItemLogger.
 */
package jp.co.weltalin.android.ybrowser.ult.bookmark

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class ScreenMemoDialogLogger(context: Context) : UltLogSender(context, PAGE_SPACE_ID) {
    companion object {
        /**
         * Same value as in BookmarkHotItemLogger, so these dialog logs share that page space.
         */
        private const val PAGE_SPACE_ID = "2080166482"
    }

    /**
     * Both arguments are PAGE_PARAM_BOOKMARK, the same params the bookmark hot logger sends.
     */
    private fun getPageParams(): HashMap<String, String> {
        return createPageParams(UltConst.PAGE_PARAM_BOOKMARK, UltConst.PAGE_PARAM_BOOKMARK)
    }

    /**
     * スクリーンmemo削除ダイアログのView
     */
    fun sendScreenMemoDeleteView() {
        // Positive and negative links, both at position "0", match the two click methods for this
        // dialog.
        val slkArray = arrayOf(
            SlkPos(UltConst.SLK_POSITIVE.value, "0"),
            SlkPos(UltConst.SLK_NEGATIVE.value, "0")
        )
        val ultSec = SecLinkBuilder(UltConst.SEC_SCREEN_MEMO_DELETE_DIALOG.value)
        ultSec.addLinks(*slkArray)
        sendViewLog(getPageParams(), arrayOf(ultSec))
    }

    /**
     * スクリーンmemo削除ダイアログの削除ボタンClick
     */
    fun sendScreenMemoDeletePositiveClick() {
        // The positive link here is the delete button; in the add dialog the same constant is the
        // add button.
        sendClickLog(UltConst.SEC_SCREEN_MEMO_DELETE_DIALOG, UltConst.SLK_POSITIVE, "0")
    }

    /**
     * スクリーンmemo削除ダイアログのキャンセルボタンClick
     */
    fun sendScreenMemoDeleteNegativeClick() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_DELETE_DIALOG, UltConst.SLK_NEGATIVE, "0")
    }

    /**
     * スクリーンmemo全削除ダイアログのView
     */
    fun sendScreenMemoAllDeleteView() {
        val slkArray = arrayOf(
            SlkPos(UltConst.SLK_POSITIVE.value, "0"),
            SlkPos(UltConst.SLK_NEGATIVE.value, "0")
        )
        // Separate section from the single-delete dialog, although its links are identical.
        val ultSec = SecLinkBuilder(UltConst.SEC_SCREEN_MEMO_ALL_DELETE_DIALOG.value)
        ultSec.addLinks(*slkArray)
        sendViewLog(getPageParams(), arrayOf(ultSec))
    }

    /**
     * スクリーンmemo全削除ダイアログの削除ボタンClick
     */
    fun sendScreenMemoAllDeletePositiveClick() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_ALL_DELETE_DIALOG, UltConst.SLK_POSITIVE, "0")
    }

    /**
     * スクリーンmemo全削除ダイアログのキャンセルボタンClick
     */
    fun sendScreenMemoAllDeleteNegativeClick() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_ALL_DELETE_DIALOG, UltConst.SLK_NEGATIVE, "0")
    }

    /**
     * スクリーンmemo追加ダイアログのView
     */
    fun sendScreenMemoAddView() {
        val slkArray = arrayOf(
            SlkPos(UltConst.SLK_POSITIVE.value, "0"),
            SlkPos(UltConst.SLK_NEGATIVE.value, "0")
        )
        // Section for the add dialog; its links are the same positive and negative pair.
        val ultSec = SecLinkBuilder(UltConst.SEC_SCREEN_MEMO_ADD_DIALOG.value)
        ultSec.addLinks(*slkArray)
        sendViewLog(getPageParams(), arrayOf(ultSec))
    }

    /**
     * スクリーンmemo追加ダイアログの追加ボタンClick
     */
    fun sendScreenMemoAddPositiveClick() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_ADD_DIALOG, UltConst.SLK_POSITIVE, "0")
    }

    /**
     * スクリーンmemo追加ダイアログのキャンセルボタンClick
     */
    fun sendScreenMemoAddNegativeClick() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_ADD_DIALOG, UltConst.SLK_NEGATIVE, "0")
    }
}
