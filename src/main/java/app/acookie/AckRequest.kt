package app.acookie

import android.content.Context

/**
 * Sends one A-cookie request and reports its outcome to the listener.
 */
interface AckRequest {
    fun fetchCookie(
        context: Context,
        aCookie: String?,
        preId: String?,
        gaid: String,
        optOut: Boolean,
        token: String?,
        type: Int,
        priority: Int,
        isTest: Boolean,
        useLookupInTest: Boolean,
        listener: ResponseListener
    )
}
