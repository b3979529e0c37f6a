/*
 * Keeps an Acookie, plus the cookie strings that come with it, in preferences and in the WebView
 * cookie store, and runs the requests that fetch a new one. init must run first with an
 * Application context: it sets the shared context and debug flags, registers an activity tracker,
 * and wires login, logout and switch callbacks that take this library as their store.
 * enqueueRequest filters requests by priority, queues them, and drains the queue unless a request
 * is already marked in progress. saveAcookie and restoreCookies share the "COOKIES" preference, a
 * serialized list of the cookie strings that were set, so they can be removed later.
 */
package app.acookie

import android.app.Application
import android.content.Context
import android.util.Log
import android.webkit.CookieManager
import app.ads.consent.ConsentStatusJobLauncher
import app.ads.consent.ConsentStatusRetryLauncherB
import app.ads.consent.ConsentStatusRetryLauncherC
import app.cookie.AccessTokenReader
import app.cookie.AdIdProvider
import app.cookie.AppContext
import app.cookie.AppPreferences
import app.cookie.CookieRemover
import app.cookie.DebugFlag
import app.cookie.DisabledLoginAuthFlag
import app.cookie.LoginObserver
import app.cookie.RequestQueue
import app.cookie.RequestingFlag
import app.cookie.RequestingPriority

/**
 * YJACookieLibrary本体
 */
class CookieLibrary(
    val appContext: AppContext,
    val ackRequest: AckRequest,
    val appPref: AppPreferences,
    val preIdPref: AppPreferences,
    val wvCookie: CookieRemover,
    val reqQueue: RequestQueue,
    val gaidInfo: AdIdProvider,
    val isRequesting: RequestingFlag,
    val requestingPriority: RequestingPriority,
    val loginAccessToken: AccessTokenReader,
    val loginObserver: LoginObserver,
    val isDebug: DebugFlag,
    val isDisabledLoginAuthWhenDebug: DisabledLoginAuthFlag
) {

    /**
     * Cookie情報を元に戻す。
     *
     * @param context コンテキスト
     */
    fun restoreCookies(context: Context) {
        // Clears the stored Acookie name and value first, then removes every cookie recorded in
        // the saved list.
        appPref.setValue(context, "ACOOKIE_NAME", null)
        appPref.setValue(context, "ACOOKIE_VALUE", null)
        // Reads the list that saveAcookie serialized under "COOKIES".
        val oldCookieList = CookieUtils.parseCookies(
            appPref.getValue(
                context,
                "COOKIES",
                null
            )
        )
        for (cookie in oldCookieList) {
            // Missing name, domain or path become empty strings through orEmpty, so removal is
            // still attempted for that entry.
            val map = CookieUtils.parseCookie(cookie)
            val name = map["name"].orEmpty()
            val domain = map["domain"].orEmpty()
            val path = map["path"].orEmpty()
            // A failure on one cookie is only logged, and the loop goes on with the rest.
            try {
                wvCookie.removeCookie(name, domain, path)
            } catch (e: Exception) {
                Log.w("YJACookieLibrary", "Failed to save cookies.")
            }
        }
        // The saved list is dropped only after every entry has been tried.
        appPref.setValue(context, "COOKIES", null)
    }

    /**
     * 新しいAcookieを保存する。
     *
     * @param context   コンテキスト
     * @param name      Acookieの名前
     * @param value     Acookieの値
     * @param cookieStr Acookieをセットするための文字列の配列
     */
    fun saveAcookie(context: Context, name: String?, value: String?, cookieStr: List<String>?) {

        // 取得したAcookieを保存する
        if (name.isNullOrEmpty()) {
            // A null or empty name throws before anything is stored.
            throw NullPointerException()
        }
        appPref.setValue(context, "ACOOKIE_NAME", name)
        // The name is already persisted by now, so an empty value throws with the new name saved
        // and the old value kept.
        if (value.isNullOrEmpty()) {
            throw NullPointerException()
        }
        appPref.setValue(context, "ACOOKIE_VALUE", value)
        // An empty list throws after both name and value are saved, and nothing is set in the
        // cookie store.
        if (cookieStr.isNullOrEmpty()) {
            throw NullPointerException()
        }
        for (cookie in cookieStr) {

            // 最後に取得したAcookieをAndroid OS側にセットする
            try {
                // Each string is set on the WebView cookie store for one fixed URL; a failure on
                // one is logged and the others are still set.
                CookieManager.getInstance().also {
                    it.setAcceptCookie(true)
                    it.setCookie("https://www.portal.example/", cookie)
                }
            } catch (e: Exception) {
                Log.e("YJACookieLibrary", "Failed to set Cookie.")
            }
        }

        // 新しいAcookieのリストと元のCookieのリストをマージする
        val oldCookieList = CookieUtils.parseCookies(
            appPref.getValue(
                context,
                "COOKIES",
                null
            )
        )
        // Entries that indexOfCookie finds in the old list are replaced in place, and the rest are
        // appended. For example, if old [A=1, B=2] and new [B=3, C=4] match on B, the result is
        // [A=1, B=3, C=4].
        for (cookie in cookieStr) {
            val index = CookieUtils.indexOfCookie(oldCookieList, cookie)
            if (index == -1) {
                oldCookieList.add(cookie)
            } else {
                oldCookieList[index] = cookie
            }
        }

        // Cookieのリストを保存する
        val newCookieStr = CookieUtils.serializeCookies(oldCookieList)
        // An empty serialization leaves the previously stored list as it is.
        if (newCookieStr.isNullOrEmpty().not()) {
            appPref.setValue(context, "COOKIES", newCookieStr)
        }
    }

    /**
     * ライブラリの初期化時に実行する。
     *
     * @param input [InitInput]
     */
    fun init(input: InitInput) {
        // The log switch is set first so the "Initialized" message at the end can be written.
        DebugLog.debugEnabled = input.isDebug
        appContext.context = input.applicationContext
        isDebug.value = input.isDebug
        isDisabledLoginAuthWhenDebug.value = input.isDisabledLoginAuthWhenDebug
        // Only an Application context finishes setup. Otherwise the context and flags above are
        // still assigned, but no tracker or login callbacks are registered.
        when (val context = input.applicationContext) {
            is Application -> {
                context.registerActivityLifecycleCallbacks(ActivityTracker(this, context))

                val appjobConsent = ConsentStatusJobLauncher(
                    store = this,
                    context = context
                )
                val consentStatusRetryLauncherB = ConsentStatusRetryLauncherB(
                    store = this,
                    context = context
                )
                val consentStatusRetryLauncherC = ConsentStatusRetryLauncherC(
                    store = this,
                    context = context
                )
                // Login success, logout and account switch each start their own consent launcher.
                loginObserver.setLoginCallbacks(
                    onLoginSuccess = appjobConsent,
                    onLogoutSuccess = consentStatusRetryLauncherB,
                    onSwitchSuccess = consentStatusRetryLauncherC
                )

                DebugLog.log("Initialized. isDebug=${input.isDebug}")
            }
            else -> {
                Log.e("YJACookieLibrary", "Failed to init YJACookieLibrary because context is not Application.")
            }
        }
    }

    /**
     * ライブラリに新しいAcookie取得リクエストを送る。
     *
     * @param item [RequestQueueElement]
     */
    fun enqueueRequest(item: RequestQueueElement) {
        // Drops a request whose priority is below the one in progress. For example, with 2
        // running, a priority-1 item returns here, while an equal priority passes. The value is -1
        // when idle.
        if (requestingPriority.value > item.priority) {
            DebugLog.log("Canceled new request because of priority.")
            return
        }

        try {
            // The item is queued even when a request is running, so the loop that is already
            // draining can pick it up.
            reqQueue.queue.offer(item)
        } catch (e: NullPointerException) {
            /* do nothing */
        }

        // The caller returns after queuing. Only one caller drains the queue while the flag is
        // set.
        if (isRequesting.value) {
            DebugLog.log("Canceled new request because another request exists.")
            return
        }

        var element: RequestQueueElement? = null

        while (reqQueue.queue.peek() != null) {
            element = try {
                reqQueue.queue.poll()
            } catch (e: InterruptedException) {
                null
            }

            if (element == null) {
                return
            }

            // Records the running element's priority so that lower-priority arrivals are turned
            // away until it finishes.
            requestingPriority.value = element.priority
            isRequesting.value = true

            val context = element.context
            // If clearing EXPIRE throws, the cookies are restored, the flags are reset, and this
            // element is skipped without a fetch.
            try {
                appPref.setValue(context, "EXPIRE", null)
            } catch (e: Exception) {
                restoreCookies(context)
                requestingPriority.value = -1
                isRequesting.value = false
                continue
            }

            // Expired entries are cleared before the values below are read.
            appPref.clearExpired(context)
            preIdPref.clearExpired(context)

            // Defaults to "" when no Acookie is stored, while a missing pre-ID stays null.
            val currentAcookieValue = appPref.getValue(context, "ACOOKIE_VALUE", "")
            val preAcookieId = preIdPref.getValue(context, "ACOOKIE_PRE_ID", null)
            // A missing ad ID becomes "" and a missing opt-out becomes false, so fetchCookie gets
            // non-null values for both.
            val gaid = gaidInfo.getAdId(context) ?: ""
            val limitAdTracking = gaidInfo.getLimitAdTracking(context) ?: false
            // related login
            val accessToken =
                if (loginAccessToken.isAccessTokenExpired(context)) null else loginAccessToken.getAccessToken(
                    context
                )
            val isDebug = isDebug.value
            val isDevelopDisableLoginAuth = isDisabledLoginAuthWhenDebug.value
            // The handler gets the library, the element and the same ad ID and opt-out values that
            // are sent.
            val responseHandler = CookieResponseHandler(this, element, gaid, limitAdTracking)
            ackRequest.fetchCookie(
                context = context,
                aCookie = currentAcookieValue,
                preId = preAcookieId,
                gaid = gaid,
                optOut = limitAdTracking,
                token = accessToken,
                type = element.type,
                priority = element.priority,
                isTest = isDebug,
                useLookupInTest = isDevelopDisableLoginAuth,
                listener = responseHandler
            )

            // The flags are reset once fetchCookie returns, and then the next queued element is
            // taken.
            requestingPriority.value = -1
            isRequesting.value = false
        }
    }

}
