/*
 * Loads app preferences and waits two seconds. It then compares the current advertising ID and
 * opt-out flag with the stored ones, and checks whether the current time in seconds is past the
 * stored timestamp. If no check fires, it logs and stops. Otherwise it enqueues one priority-0
 * request, whose type comes from the token state and the stored request type.
 */
package app.ads.consent

import android.content.Context
import app.acookie.CookieLibrary
import app.acookie.DebugLog
import app.acookie.RequestQueueElement
import kotlinx.coroutines.delay

internal class ConsentStatusRetryJob(
    private val store: CookieLibrary,
    val context: Context,
) {
    suspend fun run() {
        store.appPref.load(context)
        delay(2000)
        val adId = store.gaidInfo.getAdId(context)
        val isOptOut = store.gaidInfo.isOptOut(context)
        val prevAdId = store.appPref.getValue(context, "GAID", null)
        val prevOptOut = store.appPref.getOptOut(context)
        val prevTimestamp = store.appPref.getTimeStamp(context)
        val prevType = store.appPref.getRequestType(context)
        // A null or empty ID always counts as changed, even when the stored value is also empty; a
        // null opt-out flag likewise always counts as changed.
        val requestAdId = adId.isNullOrEmpty() || adId != prevAdId
        val requestOptOut = isOptOut == null || isOptOut != prevOptOut
        val requestTimestamp = System.currentTimeMillis() / 1000L > prevTimestamp
        if (!requestAdId && !requestOptOut && !requestTimestamp) {
            DebugLog.log("No request required.")
            return
        }
        val accessToken = store.loginAccessToken.getAccessToken(context)
        val isExpired = store.loginAccessToken.isAccessTokenExpired(context)
        RequestQueueElement(
            context,
            if (requestAdId || requestOptOut)
                if (prevType != 0) {
                    when {
                        accessToken.isNullOrEmpty() -> 2
                        isExpired -> 0
                        else -> 1
                    }
                } else 0
            else
                when {
                    accessToken.isNullOrEmpty() -> 2
                    isExpired -> 0
                    else -> 1
                },
            priority = 0
        ).also { store.enqueueRequest(it) }
    }
}
