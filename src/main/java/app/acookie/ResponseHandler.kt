/*
 * Applies an A-Cookie response to stored state through manager. appPref gets the ad ID, tracking
 * flag, request type and expiry, and preIdPref gets any returned pre-ID. Cookies go through
 * storeCookies or are dropped with clearCookies. onSuccess and onPending differ only in recording
 * null or context.type as the type.
 */
package app.acookie

import android.util.Log

/**
 * レスポンスのコールバック処理
 *
 * @param manager CookieSync
 * @param context リクエスト情報
 * @param gaid 広告ID
 * @param trackingEnabled 広告IDトラッキングフラグ
 */
class ResponseHandler(
        private val manager: CookieSync,
        private val context: RequestQueueElement,
        private val gaid: String,
        private val trackingEnabled: Boolean
) : ResponseListener {

    override fun onSuccess(response: ACookieResponse) {
        // GAID/トラッキングフラグ/リクエストタイプを記録
        manager.appPref.clearAll(context.context)
        // Success stores TYPE as null; onPending stores context.type in its place.
        manager.appPref.setValue(context.context, "TYPE", null)
        manager.appPref.setValue(context.context, "GAID", gaid)
        manager.appPref.setOptOut(context.context, trackingEnabled)

        // 事前IDを記録
        val preId = response.preId
        preId?.run {
            manager.preIdPref.clearAll(context.context)
            // Only a non-null preId replaces the stored one, clearing preIdPref first; a null
            // preId leaves the previous value.
            manager.preIdPref.setValue(context.context, "ACOOKIE_PRE_ID", preId)
        }

        // A-Cookieヘッダを記録
        try {
            // Any exception here is caught: cookies are cleared and the expiry becomes
            // TimeUtil.now() instead of the response's value, so the error never reaches the
            // caller.
            manager.storeCookies(context.context, response.name, response.value, response.webview)

            // 有効期限を更新
            val expire = response.expire ?: TimeUtil.now()
            manager.appPref.setExpire(context.context, expire)
        } catch (e: Exception) {
            // Cookie情報をクリア
            manager.clearCookies(context.context)

            // 有効期限を更新
            manager.appPref.setExpire(context.context, TimeUtil.now())
        }
    }

    override fun onPending(response: ACookieResponse) {
        // GAID/トラッキングフラグ/リクエストタイプを記録
        manager.appPref.clearAll(context.context)
        // Unlike onSuccess, the pending request's type is kept.
        manager.appPref.setType(context.context, context.type)
        manager.appPref.setValue(context.context, "GAID", gaid)
        manager.appPref.setOptOut(context.context, trackingEnabled)

        // 事前IDを記録
        val appId = response.preId
        appId?.run {
            manager.preIdPref.clearAll(context.context)
            manager.preIdPref.setValue(context.context, "ACOOKIE_PRE_ID", appId)
        }

        // A-Cookieヘッダを記録
        try {
            manager.storeCookies(context.context, response.name, response.value, response.webview)

            // 有効期限を更新
            val expire = response.expire ?: TimeUtil.now()
            manager.appPref.setExpire(context.context, expire)
        } catch (e: Exception) {
            // Cookie情報をクリア
            manager.clearCookies(context.context)

            // 有効期限を更新
            manager.appPref.setExpire(context.context, TimeUtil.now())
        }
    }

    override fun onFailure(response: ACookieResponse?, error: ACookieError) {
        // エラーをログに出力
        Log.w("YJACookieLibrary", "Failed to request A-Cookie. httpCode=" + error.httpResponseCode +
                        ", httpMsg=" + error.httpMessage + ", aagCode=" + error.aagResponseCode + ", aagMsg=" + error.aagMessage)

        // リクエストタイプを記録
        manager.appPref.setType(context.context, context.type)

        // Only request types 1 and 2 drop the stored cookies on failure; others keep them.
        if (context.type == 1 || context.type == 2) {
            // Cookie情報をクリア
            manager.clearCookies(context.context)
        }

        // 有効期限を更新(HTTPレスポンスコードが-1の場合は更新しない)
        if (error.httpResponseCode == null || error.httpResponseCode != -1) {
            // A null HTTP code passes the check. Code 500 sets the expiry to response.expire, or
            // to TimeUtil.now() when there is no response or no expire, while -1 leaves the expiry
            // untouched.
            val expire = response?.expire ?: TimeUtil.now()
            manager.appPref.setExpire(context.context, expire)
        }

        // 事前IDが返却された場合は記録
        val preId = response?.preId
        preId?.run {
            manager.preIdPref.clearAll(context.context)
            // A pre-ID is recorded even on failure.
            manager.preIdPref.setValue(context.context, "ACOOKIE_PRE_ID", preId)
        }
    }
}
