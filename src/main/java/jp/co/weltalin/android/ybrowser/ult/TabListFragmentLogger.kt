/*
 * Sends analytics for the tab list screen, the per-tab dialog and the unlock dialog. View logs
 * build a SecLinkBuilder listing the links shown, each at pos "0", and send it with tab-list page
 * params. Click logs send the same section and link name, so each click lines up with a link in
 * its view. Tab deletion is logged as an event whose type comes from DeleteType, which maps
 * ItemTouchHelper swipe directions to values.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import java.util.Locale
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

class TabListFragmentLogger(appContext: Context) : UltLogSender(appContext) {

    // The uiId is "large" in fullscreen and "small" otherwise, the same mapping sendTabDelete uses
    // for its mode.
    fun sendTabListView(isFullscreen: Boolean) {
        val tabListLcl = SecLinkBuilder(TabListFragmentLogger.tabListPage.value).apply {
            addLinks(SlkPos(SLK_ITEM.value, "0"))
            addLinks(SlkPos(SLK_LOCK.value, "0"))
            addLinks(SlkPos(SLK_CLOSE.value, "0"))
        }
        val logParams = createPageParams(PAGE_PARAM_TAB_LIST)
        logParams[PAGE_PARAM_KEY_UIID.value] = if (isFullscreen) "large" else "small"
        sendViewLog(logParams, tabListLcl)
    }

    fun sendListCloseClick() {
        sendClickLog(TabListFragmentLogger.tabListPage, SLK_CLOSE, "0")
    }

    fun sendLockClick() {
        sendClickLog(TabListFragmentLogger.tabListPage, SLK_LOCK, "0")
    }


    // The unlock dialog uses its own section but the tab list page params.
    fun sendUnlockDialogView() {
        val unlockDialogLcl = SecLinkBuilder(
            SEC_TAB_UNLOCK_DIALOG.value
        ).apply {
            addLinks(SlkPos(SLK_POSITIVE.value, "0"))
            addLinks(SlkPos(SLK_NEGATIVE.value, "0"))
        }
        val logParams = createPageParams(PAGE_PARAM_TAB_LIST)
        sendViewLog(logParams, unlockDialogLcl)
    }

    fun sendUnlockNegativeClick() {
        sendClickLog(
            SEC_TAB_UNLOCK_DIALOG,
            SLK_NEGATIVE,
            "0"
        )
    }

    fun sendUnlockPositiveClick() {
        sendClickLog(
            SEC_TAB_UNLOCK_DIALOG,
            SLK_POSITIVE,
            "0"
        )
    }

    // The tab move event carries no parameters.
    fun sendTabMove(
    ) {
        sendEventLog(
            UltConst.EVENT_TAB_MOVE.value,
            hashMapOf()
        )
    }

    fun sendDialogCloseClick() {
        sendClickLog(
            UltConst.SEC_TAB_LIST_DIALOG,
            UltConst.SLK_CLOSE,
            "0"
        )
    }

    fun sendCopyClick() {
        sendClickLog(
            UltConst.SEC_TAB_LIST_DIALOG,
            UltConst.SLK_COPY,
            "0"
        )
    }

    // A locked tab logs the unlock link and an unlocked one logs the lock link, matching what
    // sendDialogView lists for the same isLocked.
    fun sendLockToggleClick(isLocked: Boolean) {
        val linkName = if (isLocked) UltConst.SLK_UNLOCK else UltConst.SLK_LOCK
        sendClickLog(
            UltConst.SEC_TAB_LIST_DIALOG,
            linkName,
            "0"
        )
    }

    fun sendShareClick() {
        sendClickLog(
            UltConst.SEC_TAB_LIST_DIALOG,
            UltConst.SLK_SHARE,
            "0"
        )
    }

    // A null type is logged as "unknown"; otherwise the lowercase enum name is used, for example
    // "swipe_left".
    fun sendTabDelete(isFullScreen: Boolean, delete: DeleteType?) {
        sendEventLog(
            TabListFragmentLogger.EVENT_TAB_DELETE, hashMapOf(
                EVENT_PARAM_TYPE.value to (delete?.createEventValue() ?: "unknown"),
                EVENT_PARAM_MODE.value to (if (isFullScreen) "large" else "small")
            )
        )
    }

    fun sendDeleteSnackbarShow() {
        sendEventLog(
            UltConst.EVENT_TAB_DELETE_SNACKBAR.value,
            hashMapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_SHOW.value)
        )
    }

    fun sendDeleteSnackbarClick() {
        sendEventLog(
            UltConst.EVENT_TAB_DELETE_SNACKBAR.value,
            hashMapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_CLICK.value)
        )
    }

    fun sendItemClick() {
        sendClickLog(TabListFragmentLogger.tabListPage, SLK_ITEM, "0")
    }

    // The links are listed as share, copy, then unlock or lock depending on isLocked, then close.
    fun sendDialogView(isLocked: Boolean) {
        val dialogLcl = SecLinkBuilder(TabListFragmentLogger.tabListDialog.value).apply {
            addLinks(SlkPos(UltConst.SLK_SHARE.value, "0"))
            addLinks(SlkPos(UltConst.SLK_COPY.value, "0"))
            if (isLocked) {
                addLinks(SlkPos(UltConst.SLK_UNLOCK.value, "0"))
            } else {
                addLinks(SlkPos(UltConst.SLK_LOCK.value, "0"))
            }
            addLinks(SlkPos(UltConst.SLK_CLOSE.value, "0"))
        }
        val logParams = createPageParams(UltConst.PAGE_PARAM_TAB_LIST)
        sendViewLog(logParams, dialogLcl)
    }

    enum class DeleteType {
        /**
         * 左削除
         */
        SWIPE_LEFT,

        /**
         * 右削除
         */
        SWIPE_RIGHT,

        /**
         * 上削除
         */
        SWIPE_UP,

        /**
         * 下削除
         */
        SWIPE_DOWN,

        /**
         * Xアイコン
         */
        CLOSE_ICON,

        /**
         * 長押し
         */
        LONG_TAP;

        /**
         * This when is an expression over all constants, so adding a constant fails to compile
         * until it is placed in one branch.
         */
        fun isSwipe(): Boolean {
            return when(this) {
                SWIPE_LEFT,
                SWIPE_RIGHT,
                SWIPE_UP,
                SWIPE_DOWN
                -> true
                CLOSE_ICON,
                LONG_TAP
                -> false
            }
        }

        fun createEventValue(): String {
            // Locale.ROOT keeps the value the same on every device. For example, CLOSE_ICON always
            // becomes "close_icon", even under locales with special rules for "I".
            return this.name.lowercase(Locale.ROOT)
        }

        companion object {
            /**
             * START and END map the same as LEFT and RIGHT whatever the layout direction. Any
             * other value, including combined flags, gives null, which sendTabDelete logs as
             * "unknown".
             */
            fun fromDirection(direction: Int): DeleteType? {
                return when (direction) {
                    ItemTouchHelper.LEFT, ItemTouchHelper.START -> SWIPE_LEFT
                    ItemTouchHelper.UP -> SWIPE_UP
                    ItemTouchHelper.RIGHT, ItemTouchHelper.END -> SWIPE_RIGHT
                    ItemTouchHelper.DOWN -> SWIPE_DOWN
                    else            -> null
                }
            }
        }
    }

    companion object {

        /**
         * This event name is a local constant rather than an UltConst entry, so it is passed to
         * sendEventLog without .value.
         */
        private const val EVENT_TAB_DELETE = "tab_delete"

        private val tabListPage = SEC_TAB_LIST

        private val tabListDialog = SEC_TAB_LIST_DIALOG
    }
}
