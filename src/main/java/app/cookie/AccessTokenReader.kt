/*
 * Fetches an access token and its expiry state from a login library found at run time by
 * reflection. Each method gets the singleton from a static getInstance and calls one method on it
 * with the Context. Any ReflectiveOperationException, such as a missing class or method, becomes a
 * fallback value and a debug log line.
 */
package app.cookie

import app.acookie.DebugLog
import app.acookie.IdentityProvider
import android.content.Context
import android.util.Log

/**
 * YConnect SDK からアクセストークンと失効状態を取得します。
 *
 * アクセストークンの取得に失敗した場合は、[getAccessToken] が `null` を返します。
 *
 * アクセストークンの失効判定に失敗した場合は、[isAccessTokenExpired] が `false` を返します。
 */
class AccessTokenReader : IdentityProvider {
    override fun getAccessToken(context: Context): String? {
        return try {
            // invoke(null) works only because getInstance is static. An exception thrown inside
            // the called method comes back wrapped in InvocationTargetException, so the catch
            // below handles it too.
            val instance = Class.forName("jp.co.weltalin.yconnect.AppLoginExplicit").kotlin.java
                .getMethod("getInstance")
                .invoke(null)
            instance.javaClass
                .getMethod("getAccessToken", Context::class.java)
                .invoke(instance, context)
                as String?
        } catch (_: ReflectiveOperationException) {
            // YConnect SDK がない場合など
            if (DebugLog.debugEnabled) {
                Log.d(LoginObserver.TAG, "Failed to get accessToken")
            }
            // Callers must treat null as "no token", whether the user is logged out or the library
            // is absent.
            null
        }
    }

    override fun isAccessTokenExpired(context: Context): Boolean {
        return try {
            val instance = Class.forName("jp.co.weltalin.yconnect.YJLoginManager").kotlin.java
                .getMethod("getInstance")
                .invoke(null)
            instance.javaClass
                .getMethod("isAccessTokenExpired", Context::class.java)
                .invoke(instance, context)
                as Boolean
        } catch (_: ReflectiveOperationException) {
            // YConnect SDK がない場合など
            if (DebugLog.debugEnabled) {
                Log.d(LoginObserver.TAG, "Failed to get token expire")
            }
            // On failure the token counts as not expired, so callers cannot tell this case from a
            // valid token.
            false
        }
    }
}
