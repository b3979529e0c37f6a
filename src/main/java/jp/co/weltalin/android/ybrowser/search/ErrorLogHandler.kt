/*
 * Passes any throwable to ErrorLogger.d, so it can serve as a function-typed error callback.
 */
package jp.co.weltalin.android.ybrowser.search

import jp.co.weltalin.android.ybrowser.util.ErrorLogger

object ErrorLogHandler : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        ErrorLogger.d(e)
    }
}
