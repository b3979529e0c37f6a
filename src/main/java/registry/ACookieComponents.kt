/*
 * Builds the library's shared instances when the object is first accessed. The same instances go
 * into CookieLibrary, CookieStore and CookieSync, so a request queued or flagged through one is
 * seen by the others. loginStore is a second name for the cookieStore instance.
 */
package registry

import app.acookie.CookieLibrary
import app.acookie.CookieStore
import app.acookie.CookieSync
import app.cookie.AccessTokenReader
import app.cookie.AdIdProvider
import app.cookie.AppContext
import app.cookie.AppPreferences
import app.cookie.CookieClient
import app.cookie.CookieRemover
import app.cookie.DebugFlag
import app.cookie.DisabledLoginAuthFlag
import app.cookie.LoginObserver
import app.cookie.RequestQueue
import app.cookie.RequestingFlag
import app.cookie.RequestingPriority

/**
 * The A-cookie library's parts, made once: every entry point shares one context, one pair of
 * preference files, one request queue and its running state.
 */
object ACookieComponents {
    /**
     * Property initializers run top to bottom, so these must stay above the three components; if
     * they were moved below, the components would receive null.
     */
    private val appContext = AppContext()
    private val ackRequest = CookieClient()
    private val appPref = AppPreferences("jp.co.weltalin.android.ads.acookie")
    private val preIdPref = AppPreferences("jp.co.weltalin.android.ads.acookie.preid")
    /**
     * This is the CookieRemover object itself, not a new instance.
     */
    private val wvCookie = CookieRemover
    private val reqQueue = RequestQueue()
    private val gaidInfo = AdIdProvider()
    private val isRequesting = RequestingFlag()
    private val requestingPriority = RequestingPriority()
    private val loginAccessToken = AccessTokenReader()
    private val isDebug = DebugFlag()
    private val isDisabledLoginAuthWhenDebug = DisabledLoginAuthFlag()

    /**
     * Only cookieLibrary gets a LoginObserver, a fresh one not shared with anything else here.
     */
    val cookieLibrary = CookieLibrary(
        appContext, ackRequest, appPref, preIdPref, wvCookie, reqQueue, gaidInfo, isRequesting,
        requestingPriority, loginAccessToken, LoginObserver(), isDebug, isDisabledLoginAuthWhenDebug
    )
    val cookieStore = CookieStore(
        appContext, ackRequest, appPref, preIdPref, wvCookie, reqQueue, gaidInfo, isRequesting,
        requestingPriority, loginAccessToken, isDebug, isDisabledLoginAuthWhenDebug
    )
    /**
     * Same object as cookieStore, not a copy.
     */
    val loginStore = cookieStore
    val cookieSync = CookieSync(
        appContext, ackRequest, appPref, preIdPref, wvCookie, reqQueue, gaidInfo, isRequesting,
        requestingPriority, loginAccessToken, isDebug, isDisabledLoginAuthWhenDebug
    )
}
