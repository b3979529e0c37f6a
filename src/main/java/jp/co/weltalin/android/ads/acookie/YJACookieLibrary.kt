/*
 * Static entry points that pass init to a shared component, read the stored cookie value from
 * preferences, and start background sync jobs. Every method goes through an ACookieComponents
 * entry and its appContext. Whenever that context is still null, the getters return null and the
 * update calls return without starting anything. This is why the doc asks for init to run first.
 */
package jp.co.weltalin.android.ads.acookie

import app.acookie.GetValueOutput
import app.acookie.InitInput
import android.content.Context
import app.ads.consent.DelayedRequestCoroutine
import app.ads.consent.RequestEnqueueCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import registry.ACookieComponents

/**
 * ACookieライブラリを呼び出すためのクラス
 *
 * 通常の使用時にはこのクラスから各メソッドを呼べばOKです。
 */
object YJACookieLibrary {

    /**
     * ACookieライブラリをInitします。
     *
     * `getValue()`, `update()`, `updateForcibly` を使う前にこのメソッドで初期化をしてください。
     *
     * @param applicationContext コンテキストのapplicationContextを渡して下さい。
     * @param isDebug デバッグビルドの場合はtrueを渡して下さい。リリース時はfalseです。
     * @param isDisabledLoginAuthWhenDebug ログイン機能が動作しない場合のデバッグ時にtrueを渡して下さい。リリース時はfalseです。
     */
    @JvmStatic
    @JvmOverloads
    fun init(applicationContext: Context, isDebug: Boolean = false, isDisabledLoginAuthWhenDebug: Boolean = false) {
        // The three arguments are packed into one InitInput and passed on unchanged. The defaults
        // make both flags false when Java callers use the shorter overloads.
        ACookieComponents.cookieLibrary.init(InitInput(applicationContext, isDebug, isDisabledLoginAuthWhenDebug))
    }

    /**
     * ACookieの値だけを取得します。
     *
     * @return ACookieの値。まだ取得できない時などにnullが返却されます。
     */
    @JvmStatic
    fun getValue(): String? {
        val store = ACookieComponents.cookieStore
        val context = store.appContext.context
        // With no context, the output wrapper holds null, so the method returns null. The wrapper
        // is unwrapped again at the return.
        val output = if (context == null) {
            GetValueOutput(null)
        } else {
            store.appPref.load(context)
            GetValueOutput(store.appPref.getValue(context, "ACOOKIE_VALUE", null))
        }
        return output.value
    }

    /**
     * ACookieの値とフルネームを”name=value”の形式で取得を取得します。
     *
     * @return "name=value"形式の値。まだ取得できない時などにnullが返却します。
     */
    @JvmStatic
    fun getValueWithName(): String? {
        // Reads through loginStore's preferences rather than cookieStore's. The keys are
        // ACOOKIE_NAME and ACOOKIE_VALUE.
        val store = ACookieComponents.loginStore
        val context = store.appContext.context
        val result = if (context == null) {
            GetValueOutput(null)
        } else {
            store.appPref.load(context)
            val name = store.appPref.getValue(context, "ACOOKIE_NAME", null)
            // Null or empty name or value gives null. For example, name "A" and value "xyz" give
            // "A=xyz".
            if (name.isNullOrEmpty()) {
                GetValueOutput(null)
            } else {
                val value = store.appPref.getValue(context, "ACOOKIE_VALUE", null)
                if (value.isNullOrEmpty()) GetValueOutput(null) else GetValueOutput("$name=$value")
            }
        }
        return result.value
    }

    /**
     * ACookieの同期処理を行います。
     */
    @JvmStatic
    fun update() {
        val sync = ACookieComponents.cookieSync
        val context = sync.appContext.context ?: return
        // launch returns at once, and its Job is discarded. The sync runs in GlobalScope, so it is
        // not tied to any caller's lifecycle.
        GlobalScope.launch {
            DelayedRequestCoroutine(sync, context).run()
        }
    }

    /**
     * 強制的にACookieの同期処理を行います。
     */
    @JvmStatic
    fun updateForcibly() {
        val store = ACookieComponents.cookieStore
        // Same as update(), but the request is queued at once, ahead of update()'s.
        val context = store.appContext.context ?: return
        GlobalScope.launch {
            RequestEnqueueCoroutine(store, context).run()
        }
    }

}
