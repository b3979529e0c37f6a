/*
 * Waits two seconds, then compares the advertising ID, opt-out flag and clock with values saved in
 * appPref, and returns early when none has changed and the saved expiry has not passed. Otherwise
 * it picks a request type from those changes and the login token, and queues it at priority 0. If
 * the manager is not marked busy, it then drains the shared queue, sending each element through
 * fetchCookie with a ResponseHandler while requestingPriority and isRequesting mark the work.
 */
package app.ads.consent

import android.content.Context
import android.util.Log
import app.acookie.CookieSync
import app.acookie.DebugLog
import app.acookie.RequestQueueElement
import app.acookie.ResponseHandler
import app.cookie.AccessTokenReader
import app.cookie.CookieClient
import kotlinx.coroutines.delay

class DelayedRequestCoroutine(private val manager: CookieSync, private val context: Context) {
    suspend fun run() {
        this.manager.appPref.load(this.context)
        delay(2000)
        val adId = this.manager.gaidInfo.getAdId(this.context)
        val isOptOut = this.manager.gaidInfo.isOptOut(this.context)
        val savedGaid = this.manager.appPref.getValue(this.context, "GAID", null)
        val savedOptOut = this.manager.appPref.prefs?.getBoolean("OPTOUT", false) ?: false
        val expire = this.manager.appPref.prefs?.getLong("EXPIRE", 0L) ?: 0L
        val type = this.manager.appPref.prefs?.getInt("TYPE", 0) ?: 0
        // EXPIRE is in seconds, so a stored 0 or an empty ad ID always forces a request. Both
        // branches below return, and debug mode only adds a log line.
        if (!adId.isNullOrEmpty() && adId == savedGaid && isOptOut == savedOptOut && System.currentTimeMillis() / 1000 <= expire) {
            if (DebugLog.debugEnabled) {
                Log.d("YJACookieLibrary", "No request required.")
                return
            }
            return
        }
        val accessToken = (this.manager.loginAccessToken as AccessTokenReader).getAccessToken(this.context)
        val isAccessTokenExpired = (this.manager.loginAccessToken as AccessTokenReader).isAccessTokenExpired(this.context)
        val adIdChanged = adId.isNullOrEmpty() || adId != savedGaid
        val optOutChanged = isOptOut != savedOptOut
        // Worked case: with saved TYPE 1, a changed ad ID and an unexpired token, the result is 1.
        // With saved TYPE 0, the same change gives 0. The last branch covers a non-empty token
        // that has expired.
        var requestType = 2
        if ((adIdChanged || optOutChanged) && type == 0) {
            requestType = 0
        } else if (accessToken.isNullOrEmpty()) {
            requestType = 2
        } else if (!isAccessTokenExpired) {
            requestType = 1
        } else if (isAccessTokenExpired) {
            requestType = 0
        }
        val requestQueueElement = RequestQueueElement(this.context, requestType, 0)
        // requestingPriority is -1 when idle, so this priority-0 request passes then, and it is
        // dropped while a higher value such as 1 is recorded.
        if (this.manager.requestingPriority.value > requestQueueElement.priority) {
            if (DebugLog.debugEnabled) {
                Log.d("YJACookieLibrary", "Canceled new request because of priority.")
                return
            }
            return
        }
        try {
            this.manager.reqQueue.queue.offer(requestQueueElement)
        } catch (e: NullPointerException) {
        }
        if (!this.manager.isRequesting.value) {
            while (this.manager.reqQueue.queue.peek() != null) {
                val requestQueueElement = this.manager.reqQueue.queue.poll() ?: break
                this.manager.requestingPriority.value = requestQueueElement.priority
                this.manager.isRequesting.value = true
                // The Runnable runs directly on the current thread, so its fetch is made before
                // the flags are reset below.
                Runnable {
                    val preId: String?
                    val gaid: String
                    val optOut: Boolean
                    val token: String?
                    try {
                        this.manager.appPref.getTimeStamp(requestQueueElement.context)
                    } catch (e: Exception) {
                        this.manager.clearCookies(requestQueueElement.context)
                        return@Runnable
                    }
                    this.manager.appPref.load(requestQueueElement.context)
                    this.manager.preIdPref.load(requestQueueElement.context)
                    val savedAcookie = this.manager.appPref.getValue(requestQueueElement.context, "ACOOKIE_VALUE", "")
                    preId = this.manager.preIdPref.getValue(requestQueueElement.context, "ACOOKIE_PRE_ID", null)
                    // A missing ad ID is sent as an empty string and a missing opt-out as false.
                    // An expired token is sent as null.
                    gaid = this.manager.gaidInfo.getAdId(requestQueueElement.context) ?: ""
                    optOut = this.manager.gaidInfo.isOptOut(requestQueueElement.context) ?: false
                    if ((this.manager.loginAccessToken as AccessTokenReader).isAccessTokenExpired(requestQueueElement.context)) {
                        token = null
                    } else {
                        token = (this.manager.loginAccessToken as AccessTokenReader).getAccessToken(requestQueueElement.context)
                    }
                    (this.manager.ackRequest as CookieClient).fetchCookie(requestQueueElement.context, savedAcookie, preId, gaid, optOut, token, requestQueueElement.type, requestQueueElement.priority, this.manager.isDebug.value, this.manager.isDisabledLoginAuthWhenDebug.value, ResponseHandler(this.manager, requestQueueElement, gaid, optOut))
                }.run()
                // Restores the idle state after each element, including ones skipped by the early
                // return.
                this.manager.requestingPriority.value = -1
                this.manager.isRequesting.value = false
            }
            return
        }
        if (DebugLog.debugEnabled) {
            Log.d("YJACookieLibrary", "Canceled new request because another request exists.")
        }
    }
}
