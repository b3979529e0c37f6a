/*
 * Has two logging paths. logHandledError wraps a caught throwable's message in a new
 * RuntimeException with a 【Handled】 prefix and passes it to CrashReporter.recordException. The
 * companion's static calls forward to Timber at fixed levels. Only the message reaches the crash
 * report, not the original exception type or stack trace.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import timber.log.Timber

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

    fun logHandledError(context: Context, e: Throwable) {
        // log handled error too.
        val message = e.message
        CrashReporter.recordException(context, RuntimeException(prefixHandled(message)))
    }

    private fun prefixHandled(message: String?): String {
        // A null message still produces text, because the template renders it as 【Handled】null.
        return "【Handled】$message"
    }

    /**
     * The static logging calls of the app: messages and handled throwables go to Timber, which
     * writes only where a tree is planted.
     */
    companion object {
        /**
         * d, debug and logDebug write at debug level. e, error, logError, logException, logHandled
         * and report write at error level. log(t) and logWarning write at warning level.
         * log(message), logFormatted, logMessage and logInfo write at info level, and logFatal
         * goes through Timber.wtf.
         */
        @JvmStatic
        fun d(t: Throwable?) = Timber.d(t)

        @JvmStatic
        fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

        @JvmStatic
        fun e(t: Throwable?) = Timber.e(t)

        @JvmStatic
        fun e(message: String, vararg args: Any?) = Timber.e(message, *args)

        @JvmStatic
        fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

        @JvmStatic
        fun log(t: Throwable?) = Timber.w(t)

        @JvmStatic
        fun log(message: String, vararg args: Any?) = Timber.i(message, *args)

        @JvmStatic
        fun logFormatted(message: String, vararg args: Any?) = Timber.i(message, *args)

        @JvmStatic
        fun logMessage(message: String) = Timber.i(message)

        fun logInfo(message: String) = Timber.i(message)

        @JvmStatic
        fun logDebug(t: Throwable?) = Timber.d(t)

        @JvmStatic
        fun logWarning(t: Throwable?) = Timber.w(t)

        @JvmStatic
        fun error(t: Throwable?) = Timber.e(t)

        @JvmStatic
        fun logError(t: Throwable?) = Timber.e(t)

        @JvmStatic
        fun logError(message: String, vararg args: Any?) = Timber.e(message, *args)

        @JvmStatic
        fun logException(t: Throwable?) = Timber.e(t)

        @JvmStatic
        fun logHandled(t: Throwable?) = Timber.e(t)

        @JvmStatic
        fun report(t: Throwable?) = Timber.e(t)

        @JvmStatic
        fun logFatal(t: Throwable?) = Timber.wtf(t)
    }
}
