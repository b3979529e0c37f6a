package jp.co.weltalin.android.ybrowser.util

import android.content.Context

class ErrorLogger {

    fun logInfo(message: String) {
    }

    fun logDebug(message: String) {
    }

    fun logWarning(message: String) {
    }

    fun logError(message: String) {
    }

    fun logFatal(message: String) {
    }

    fun logWithCode(message: String, logCode: Int) {
    }

    /**
     * Only the message is kept. The original exception type and stack trace are not recorded, and
     * a null message becomes "【Handled】null".
     */
    fun logHandledError(context: Context, e: Throwable) {
        // log handled error too.
        val message = e.message
        CrashReporter.recordException(context, RuntimeException(prefixHandled(message)))
    }

    private fun prefixHandled(message: String?): String {
        return "【Handled】$message"
    }

    companion object
}
