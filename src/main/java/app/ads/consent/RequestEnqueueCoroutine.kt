/*
 * Picks a request type from the login token alone and queues it at priority 1, with no delay and
 * no comparison against stored values. When the manager is not marked busy, it drains the whole
 * shared queue, fetching each element through fetchCookie with a WebViewResponseHandler.
 * requestingPriority and isRequesting are set before each element and reset after it.
 */
package app.ads.consent

import android.content.Context
import android.util.Log
import app.acookie.CookieStore
import app.acookie.DebugLog
import app.acookie.RequestQueueElement
import app.acookie.WebViewResponseHandler
import app.cookie.CookieClient

class RequestEnqueueCoroutine(private val manager: CookieStore, private val context: Context) {
    fun run() {
        this.manager.appPref.load(this.context)
        val accessToken = this.manager.loginAccessToken.getAccessToken(this.context)
        val isAccessTokenExpired = this.manager.loginAccessToken.isAccessTokenExpired(this.context)
        // Type 1 is for a live token, 2 when the token is null or empty, and 0 when it exists but
        // has expired.
        var requestType = 1
        if (accessToken == null || accessToken.isEmpty()) {
            requestType = 2
        } else if (isAccessTokenExpired) {
            requestType = 0
        }
        val requestQueueElement = RequestQueueElement(this.context, requestType, 1)
        // Only a recorded priority above 1 drops this request. The idle value -1 and a running
        // priority of 0 or 1 let it through.
        if (this.manager.requestingPriority.value > requestQueueElement.priority) {
            val message = "Canceled new request because of priority."
            if (DebugLog.debugEnabled) {
                Log.d("YJACookieLibrary", message)
                return
            }
            return
        }
        // A NullPointerException from offer is ignored, and the drain check still runs.
        try {
            this.manager.reqQueue.queue.offer(requestQueueElement)
        } catch (e: NullPointerException) {
        }
        if (!this.manager.isRequesting.value) {
            while (this.manager.reqQueue.queue.peek() != null) {
                val requestQueueElement = this.manager.reqQueue.queue.poll() ?: break
                this.manager.requestingPriority.value = requestQueueElement.priority
                this.manager.isRequesting.value = true
                // Run directly, so the fetch is made on the current thread before the flags reset
                // below.
                Runnable {
                    val preId: String?
                    val gaid: String
                    val optOut: Boolean
                    val token: String?
                    try {
                        this.manager.appPref.getTimeStamp(requestQueueElement.context)
                    } catch (e: Exception) {
                        this.manager.clearAcookie(requestQueueElement.context)
                        return@Runnable
                    }
                    this.manager.appPref.load(requestQueueElement.context)
                    this.manager.preIdPref.load(requestQueueElement.context)
                    val savedAcookie = this.manager.appPref.getValue(requestQueueElement.context, "ACOOKIE_VALUE", "")
                    preId = this.manager.preIdPref.getValue(requestQueueElement.context, "ACOOKIE_PRE_ID", null)
                    // A missing ad ID and opt-out become an empty string and false. An expired
                    // token is sent as null.
                    gaid = this.manager.gaidInfo.getAdId(requestQueueElement.context) ?: ""
                    optOut = this.manager.gaidInfo.isOptOut(requestQueueElement.context) ?: false
                    if (this.manager.loginAccessToken.isAccessTokenExpired(requestQueueElement.context)) {
                        token = null
                    } else {
                        token = this.manager.loginAccessToken.getAccessToken(requestQueueElement.context)
                    }
                    (this.manager.ackRequest as CookieClient).fetchCookie(requestQueueElement.context, savedAcookie, preId, gaid, optOut, token, requestQueueElement.type, requestQueueElement.priority, this.manager.isDebug.value, this.manager.isDisabledLoginAuthWhenDebug.value, WebViewResponseHandler(this.manager, requestQueueElement, gaid, optOut))
                }.run()
                // The idle state is restored after every element, even one skipped early.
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
