package jp.co.weltalin.android.ybrowser.search

import jp.co.weltalin.android.ybrowser.util.ErrorLogger as a_2

object ErrorLogHandler : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        a_2.d(e)
    }
}
