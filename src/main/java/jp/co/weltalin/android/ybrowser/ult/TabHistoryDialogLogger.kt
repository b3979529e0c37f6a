/*
 * Logs two views that share the tab list page params. The first is a dialog section with share,
 * copy and close links. The second is a history section with a single item link, whose uiid
 * depends on orientation. Each click method reports one of these links at position "0".
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

class TabHistoryDialogLogger(context: Context): UltLogSender(context) {

    companion object {
        /**
         * Used only by the tab list view and item clicks; the dialog methods name
         * SEC_TAB_HISTORY_DIALOG directly.
         */
        private val section = UltConst.SEC_HISTORY
    }

    fun sendShareClickLog() {
        sendClickLog(
            UltConst.SEC_TAB_HISTORY_DIALOG,
            UltConst.SLK_SHARE,
            "0"
        )
    }

    fun logDialogView() {
        val builder = SecLinkBuilder(UltConst.SEC_TAB_HISTORY_DIALOG.value)
        builder.addLinks(
            SlkPos(UltConst.SLK_SHARE.value, "0"),
            SlkPos(UltConst.SLK_COPY.value, "0"),
            SlkPos(UltConst.SLK_CLOSE.value, "0")
        )
        // The dialog view sends the base tab list params without a uiid.
        val pageParams = createPageParams(UltConst.PAGE_PARAM_TAB_LIST)
        sendViewLog(pageParams, arrayOf(builder))
    }

    fun logItemClick() {
        sendClickLog(
            section,
            UltConst.SLK_ITEM,
            "0"
        )
    }

    fun logTabListView(isPortrait: Boolean) {
        val builder = SecLinkBuilder(section.value)
        builder.addLinks(SlkPos(UltConst.SLK_ITEM.value, "0"))
        val pageParams = createPageParams(UltConst.PAGE_PARAM_TAB_LIST)
        // Portrait records "large", and any other orientation records "small".
        pageParams[UltConst.PAGE_PARAM_KEY_UIID.value] = if (isPortrait) {
            "large"
        } else {
            "small"
        }
        sendViewLog(pageParams, arrayOf(builder))
    }

    fun logCopyClick() {
        sendClickLog(
            UltConst.SEC_TAB_HISTORY_DIALOG,
            UltConst.SLK_COPY,
            "0"
        )
    }

    fun logCloseClick() {
        sendClickLog(
            UltConst.SEC_TAB_HISTORY_DIALOG,
            UltConst.SLK_CLOSE,
            "0"
        )
    }
}
