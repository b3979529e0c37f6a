package jp.co.weltalin.android.ybrowser.util

import android.app.Application
import android.content.Context

object CrashReporter {
    /**
     * Does nothing. setCustomKey and recordException do not call it.
     */
    @Suppress("EmptyFunctionBlock")
    fun init(application: Application) {
    }

    // クラッシュレポートにキーを付加する
    @JvmStatic
    fun setCustomKey(key: String, value: String) {
        s7.a_2.a(g8.a_2.a).d(key, value)
    }

    @JvmStatic
    fun recordException(context: Context?, e: Throwable) {
        s7.a_2.a(g8.a_2.a).c(e)
    }
}
