/*
 * Turns login, logout and switch events from a reflectively loaded library's LiveData into calls
 * to three consent-related launchers. setLoginCallbacks must run first to build the observer.
 * startObserving then fetches the LiveData and registers that observer once. Both fields stay in
 * the instance between the two calls. Each event map is routed by its "event" entry in
 * dispatchLoginEvent.
 */
package app.cookie

import app.acookie.DebugLog
import acookie.LoginObservable
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.ads.consent.ConsentStatusJobLauncher
import app.ads.consent.ConsentStatusRetryLauncherB
import app.ads.consent.ConsentStatusRetryLauncherC

/**
 * ログイン・ログアウト・切り替えのイベントをフックします。
 */
class LoginObserver : LoginObservable {
    /**
     * Built by setLoginCallbacks. While it is null, startObserving only warns and does nothing.
     */
    private var observer: Observer<Map<String, Any>?>? = null
    /**
     * Set only after the LiveData has been fetched. Once it is non-null, later startObserving
     * calls return early.
     */
    private var liveData: LiveData<Map<String, Any>>? = null

    /**
     * Calling this again after observing has started replaces the field, but the observer already
     * registered with the LiveData stays in place, because startObserving will not register again.
     */
    override fun setLoginCallbacks(
        onLoginSuccess: ConsentStatusJobLauncher,
        onLogoutSuccess: ConsentStatusRetryLauncherB,
        onSwitchSuccess: ConsentStatusRetryLauncherC
    ) {
        // イベントを受け取ったタイミングでコールバック関数を実行します。
        observer = Observer { event ->
            dispatchLoginEvent(
                onLoginSuccess,
                onLogoutSuccess,
                onSwitchSuccess,
                event
            )
        }
    }

    override fun startObserving() {
        if (observer == null) {
            Log.w(TAG, "Login observer is not set.")
            return
        }
        if (liveData != null) {
            // 重複登録を避ける
            return
        }
        // On a reflection failure the catch returns before this assignment, so liveData stays null
        // and a later startObserving call can try again.
        liveData = try {
            val instance = Class.forName("jp.co.weltalin.yconnect.YJLoginManager").kotlin.java
                .getMethod("getInstance")
                .invoke(null)
            // Generic types are erased at run time, so this cast checks only LiveData itself. The
            // map's key and value types are not verified here.
            @Suppress("UNCHECKED_CAST")
            (instance.javaClass
                .getMethod("getLiveData")
                .invoke(instance)
                    as LiveData<Map<String, Any>>)
        } catch (_: ReflectiveOperationException) {
            // YConnect SDK がない場合
            if (DebugLog.debugEnabled) {
                Log.d(TAG, "Failed to start login observer.")
            }
            return
        }
        // observeForever has no lifecycle owner, and nothing in this class removes the observer.
        // LiveData requires this call on the main thread. If the LiveData already holds a value,
        // it goes to the observer at once, so the last earlier event can fire a callback.
        try {
            // liveData や observer が null でも落ちないように NullPointerException を捕捉。
            liveData!!.observeForever(observer!!)
            if (DebugLog.debugEnabled) {
                Log.d(TAG, "Login observer started.")
            }
        } catch (e: NullPointerException) {
            if (DebugLog.debugEnabled) {
                Log.d(TAG, "Failed to start login observer.")
            }
        }
    }

    companion object {
        /**
         * イベントが渡ってきたとき、[event] の種類に対応するコールバック関数をログ付きで実行します。
         * 失敗のイベントはログのみ出力し、それ以外の種類の場合は何も実行しません。
         */
        private fun dispatchLoginEvent(
            onLoginSuccess: ConsentStatusJobLauncher,
            onLogoutSuccess: ConsentStatusRetryLauncherB,
            onSwitchSuccess: ConsentStatusRetryLauncherC,
            event: Map<String, Any>?
        ) {
            // A null map, a missing "event" key or an unknown value matches no branch, so it is
            // ignored silently. For example, {"event" to "onLoginFailure"} only logs, and {"event"
            // to "onLoginSuccess"} runs onLoginSuccess.
            when (event?.get("event")) {
                "onLoginSuccess" -> {
                    if (DebugLog.debugEnabled) {
                        Log.d(TAG, "Observed: onLoginSuccess")
                    }
                    onLoginSuccess.invoke()
                }
                "onLogoutSuccess" -> {
                    if (DebugLog.debugEnabled) {
                        Log.d(TAG, "Observed: onLogoutSuccess")
                    }
                    onLogoutSuccess.invoke()
                }
                "onSwitchSuccess" -> {
                    if (DebugLog.debugEnabled) {
                        Log.d(TAG, "Observed: onSwitchSuccess")
                    }
                    onSwitchSuccess.invoke()
                }
                "onLoginFailure" -> {
                    if (DebugLog.debugEnabled) {
                        Log.d(TAG, "Observed: onLoginFailure")
                    }
                }
                "onLogoutFailure" -> {
                    if (DebugLog.debugEnabled) {
                        Log.d(TAG, "Observed: onLogoutFailure")
                    }
                }
                "onSwitchFailure" -> {
                    if (DebugLog.debugEnabled) {
                        Log.d(TAG, "Observed: onSwitchFailure")
                    }
                }
            }
        }

        /**
         * AccessTokenReader also uses this tag, so both classes log under one name.
         */
        internal const val TAG: String = "YJACookieLibrary"
    }
}
