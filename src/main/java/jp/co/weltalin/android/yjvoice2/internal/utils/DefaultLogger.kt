/*
 * Logger that writes to Android's Log, but isLoggable() returns false, so every method here
 * outputs nothing.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

import android.util.Log

/**
 * デフォルトのロガー
 */
internal object DefaultLogger: Logger {

    override fun isLoggable(): Boolean = false

    override fun d(tag: String, message: String) {
        if (isLoggable()) {
            Log.d(tag, message)
        }
    }

    override fun d(message: Any) {
        if (isLoggable()) {
            Log.d(calledFrom(), message.toString())
        }
    }

    override fun printStackTrace(t: Throwable) {
        if (isLoggable()) {
            t.printStackTrace()
        }
    }

    /**
     * Finds the last stack frame belonging to DefaultLogger and formats the frame after it, its
     * caller, as method(File.kt:line); returns an empty string if no such frame exists.
     */
    internal fun calledFrom(): String {
        val stackTraceElements = Thread.currentThread().stackTrace
        val index = stackTraceElements.map { it.className }.mapIndexed { i, clazz ->
            if (clazz == DefaultLogger::class.java.name) i else null
        }.filterNotNull().lastOrNull() ?: return ""
        return stackTraceElements.getOrNull(index + 1)?.run {
            "$methodName($fileName:$lineNumber)"
        } ?: ""
    }
}
