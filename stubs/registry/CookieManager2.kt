// Stand-in for the A-cookie (ad cookie) SDK's registry that YJACookieLibrary reads: the ad cookie
// service can't be had, so init only keeps the application context, the stores read the SDK's own
// preferences (no ad cookie is ever issued, so they answer null) and a sync asks no server.
package registry

import android.content.Context
import app.acookie.InitInput

object CookieManager2 {
    class ContextHolder {
        var context: Context? = null
    }

    class Preferences(private val name: String) {
        fun load(context: Context) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }

        fun getString(context: Context, key: String, defValue: String?): String? =
            context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue)
    }

    class Store(val contextHolder: ContextHolder, val preferences: Preferences)

    class Sync(val contextHolder: ContextHolder) {
        suspend fun sync(context: Context) {}
    }

    class Library(private val contextHolder: ContextHolder) {
        fun init(input: InitInput) {
            contextHolder.context = input.applicationContext
        }
    }

    private val contextHolder = ContextHolder()
    private val preferences = Preferences("jp.co.weltalin.android.ads.acookie")

    val cookieLibrary = Library(contextHolder)
    val cookieStore = Store(contextHolder, preferences)
    val loginStore = Store(contextHolder, preferences)
    val cookieSync = Sync(contextHolder)
    val forcedCookieSync = Sync(contextHolder)
}
