/*
 * Reads the login access token and its expiry flag, then puts one priority-1 RequestQueueElement
 * of the matching type on the CookieLibrary queue.
 */
package app.ads.consent

import android.content.Context
import app.acookie.CookieLibrary
import app.acookie.RequestQueueElement

internal class ConsentStatusJob(private val store: CookieLibrary, private val context: Context) {
    suspend fun run() {
        val accessToken = store.loginAccessToken.getAccessToken(context)
        val isExpired = store.loginAccessToken.isAccessTokenExpired(context)
        // Type 2 without a token, 0 when the token is expired, otherwise 1; priority 1.
        RequestQueueElement(context, 
            when {
                // An empty token string counts the same as a null one, so it also gives type 2.
                accessToken.isNullOrEmpty() -> 2
                isExpired -> 0
                else -> 1
            },
            priority = 1
        ).also { store.enqueueRequest(it) }
    }
}
