/*
 * Sends a gdpr_dialog event under its own hierarchy id, carrying the caller's value under the
 * EVENT_PARAM_FROM key.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

class GdprDialogLogger(context: Context) : UltLogSender(context, "YOUR_HIERARCHY_ID") {
    fun logDialogFrom(from: String) {
        sendEventLog("gdpr_dialog", hashMapOf(UltConst.EVENT_PARAM_FROM.value to from))
    }
}
