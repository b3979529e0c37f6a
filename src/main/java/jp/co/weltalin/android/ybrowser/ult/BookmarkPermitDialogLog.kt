/*
 * Sends event logs for the bookmark notification-permission dialog. All three methods use one
 * event name and differ only in the parameter key (show, click or setting), each carrying the
 * bucket ID of the given NotificationPermitPattern as its value.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.common.abtest.NotificationPermitPattern
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/**
 * ブックマークの通知許可ダイアログについてULTログを送信する.
 */
internal class BookmarkPermitDialogLog(context: Context) : UltLogSender(context) {

    /**
     * ダイアログが表示されたことをログに送信する.
     */
    fun logPermitDialogShow(pattern: NotificationPermitPattern) {
        // The map holds a single entry, so each call records exactly one of the three dialog
        // actions.
        sendEventLog(EVENT_NOTIFY_PERMIT_DIALOG_BOOKMARK.value, hashMapOf(
                EVENT_PARAM_SHOW.value to pattern.bucketId))
    }

    /**
     * ダイアログがクリックされたことをログに送信する.
     */
    fun logPermitDialogClick(pattern: NotificationPermitPattern) {
        sendEventLog(EVENT_NOTIFY_PERMIT_DIALOG_BOOKMARK.value, hashMapOf(
                EVENT_PARAM_CLICK.value to pattern.bucketId))
    }

    /**
     * ダイアログから設定が開かれたことをログに送信する.
     */
    fun logPermitDialogSetting(pattern: NotificationPermitPattern) {
        sendEventLog(EVENT_NOTIFY_PERMIT_DIALOG_BOOKMARK.value, hashMapOf(
                EVENT_PARAM_SETTING.value to pattern.bucketId))
    }
}
