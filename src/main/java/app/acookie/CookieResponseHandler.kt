/*
 * Turns the outcome of an A-Cookie request into writes on the manager's preference stores. Success
 * and pending both record the GAID and the login-disabled flag, then save any pre-ID. They save
 * the cookie through manager.saveAcookie and set the expiry. They differ only in the stored type:
 * success writes null to TYPE, while pending stores the request's type. Failure logs the error
 * codes and stores the request type. It restores cookies for some request types, updates the
 * expiry depending on the HTTP code, and still saves a pre-ID if the response carries one.
 */
package app.acookie

import android.content.Context
import android.util.Log

internal class CookieResponseHandler(private val manager: CookieLibrary,
                                     private val request: RequestQueueElement,
                                     private val gaid: String,
                                     private val isLoginDisabled: Boolean) : ResponseListener {
    override fun onSuccess(response: ACookieResponse) {
        val context = request.context
        manager.appPref.clearAll(context)
        manager.appPref.setValue(context, "TYPE", null)
        manager.appPref.setValue(context, "GAID", gaid)
        manager.appPref.setLoginDisabled(context, isLoginDisabled)
        // set Pre-ID
        val preId: String? = response.preId
        // The pre-ID store is cleared only when a new pre-ID arrives, so a response without one
        // leaves the previous pre-ID in place.
        if (preId != null) {
            manager.preIdPref.clearAll(context)
            manager.preIdPref.setValue(context, "ACOOKIE_PRE_ID", preId)
        }
        // set A-Cookie
        val name: String? = response.name
        val value: String? = response.value
        val webview: List<String>? = response.webview
        val expire: Long? = response.expire
        // Any exception from saving falls back to manager.restoreCookies, and the expiry is set to
        // the current time instead of the response's value.
        try {
            manager.saveAcookie(context, name, value, webview)
            // For example, a response with expire = null gets TimeUtil.now() as its expiry.
            val expireTime: Long = if (expire != null) { expire } else { TimeUtil.now() }
            manager.appPref.setExpire(context, expireTime)
        } catch (e: java.lang.Exception) {
            manager.restoreCookies(context)
            val expireTime: Long = TimeUtil.now()
            manager.appPref.setExpire(context, expireTime)
        }
    }

    override fun onPending(response: ACookieResponse) {
        val context = request.context
        manager.appPref.clearAll(context)
        // This differs from onSuccess, which writes null to TYPE; here the pending request's type
        // is kept.
        manager.appPref.setType(context, request.type)
        manager.appPref.setValue(context, "GAID", gaid)
        manager.appPref.setLoginDisabled(context, isLoginDisabled)
        // set Pre-ID
        val preId: String? = response.preId
        if (preId != null) {
            manager.preIdPref.clearAll(context)
            manager.preIdPref.setValue(context, "ACOOKIE_PRE_ID", preId)
        }
        // set A-Cookie
        val name: String? = response.name
        val value: String? = response.value
        val webview: List<String>? = response.webview
        val expire: Long? = response.expire
        try {
            manager.saveAcookie(context, name, value, webview)
            val expireTime: Long = if (expire != null) { expire } else { TimeUtil.now() }
            manager.appPref.setExpire(context, expireTime)
        } catch (e: java.lang.Exception) {
            manager.restoreCookies(context)
            val expireTime: Long = TimeUtil.now()
            manager.appPref.setExpire(context, expireTime)
        }
    }

    override fun onFailure(response: ACookieResponse?, error: ACookieError) {
        val msg = "Failed to request A-Cookie." +
                  " httpCode=" + error.httpResponseCode +
                  ", httpMsg=" + error.httpMessage +
                  ", aagCode=" + error.aagResponseCode +
                  ", aagMsg=" + error.aagMessage
        Log.w("YJACookieLibrary", msg)

        manager.appPref.setType(request.context, request.type)
        // Only request types 1 and 2 trigger restoreCookies. Any other type leaves the stored
        // cookies as they are.
        if (request.type == 1 ||
            request.type == 2) {
            manager.restoreCookies(request.context)
        }

        val httpResponseCode = error.httpResponseCode
        // The expiry is written unless the code is exactly -1, and a null code counts as "not -1".
        // For example, code 500 stores response.expire or now, while code -1 leaves the expiry
        // untouched.
        if (httpResponseCode == null || httpResponseCode != -1) {
            var expire = TimeUtil.now()
            if (response != null) {
                val expireT = response.expire
                if (expireT != null) {
                    expire = expireT
                }
            }
            manager.appPref.setExpire(request.context, expire)
        }

        // A pre-ID carried by a failed response is still saved.
        if (response != null) {
            val preId = response.preId
            if (preId != null) {
                manager.preIdPref.clearAll(request.context)
                manager.preIdPref.setValue(request.context, "ACOOKIE_PRE_ID", preId)
            }
        }
    }

}
