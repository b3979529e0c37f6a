/*
 * Sends show and click logs for the print-to-PDF snackbar under one fixed event name, with the
 * action parameter set to the show or click value.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

class PrintPdfSnackbarLogger(context: Context) :
    UltLogSender(context) {
    companion object {
        private const val eventName = "print_pdf_snackbar"
    }

    fun logPrintShow() {
        sendEventLog(eventName, hashMapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_SHOW.value))
    }

    fun logPrintClick() {
        sendEventLog(eventName, hashMapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_CLICK.value))
    }
}
