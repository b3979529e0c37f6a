package jp.co.weltalin.android.ybrowser.search

import kf.a_2

object ErrorLogHandler : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        a_2.d(e)
    }
}
