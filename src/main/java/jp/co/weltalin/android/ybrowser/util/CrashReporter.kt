package jp.co.weltalin.android.ybrowser.util

import android.app.Application
import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics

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
        crashlytics()?.setCustomKey(key, value)
    }

    // Crashlytics needs the default FirebaseApp, which starts only where the app's Firebase project is set.
    private fun crashlytics(): FirebaseCrashlytics? = runCatching { FirebaseCrashlytics.getInstance() }.getOrNull()

    @JvmStatic
    fun recordException(context: Context?, e: Throwable) {
        crashlytics()?.recordException(e)
    }
}
