// Stand-in for the advertising-ID service that the A-cookie library reads (an ad service; Play
// services' ads identifier is not in the build): no advertising ID is known, so every answer is
// null and requests go without one.
package app.cookie

import android.content.Context

class AdIdProvider {
    fun getAdId(context: Context): String? = null

    fun getLimitAdTracking(context: Context): Boolean? = null

    fun isOptOut(context: Context): Boolean? = null
}
