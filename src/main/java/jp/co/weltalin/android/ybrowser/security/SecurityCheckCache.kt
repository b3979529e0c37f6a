/*
 * A process-wide synchronized map from each URL to the status string the server last reported for
 * it. A URL counts as safe only when its stored status is exactly "OK"; any other value, or no
 * entry, reads as N_A. A later put for the same URL overwrites the earlier one.
 */
package jp.co.weltalin.android.ybrowser.security

import android.text.TextUtils
import java.util.Collections

object SecurityCheckCache {
    /** Site was checked and was determined to be safe.  */
    private const val OK = "OK"

    enum class Result {
        OK,
        N_A
    }

    private val cache: MutableMap<String, String> = Collections.synchronizedMap(LinkedHashMap())
    fun putStatus(url: String, status: String) {
        cache[url] = status
    }

    fun isSafe(url: String): Boolean {
        return lookupResult(url) == Result.OK
    }

    private fun lookupResult(url: String): Result {
        if (!cache.containsKey(url)) return Result.N_A
        val status: String = cache[url] ?: return Result.N_A
        return if (TextUtils.equals(OK, status)) Result.OK else Result.N_A
    }

    @JvmStatic
    fun cacheStatuses(statuses: Collection<SecurityCheckStatus>) {
        for (securityCheckStatus: SecurityCheckStatus in statuses) {
            putStatus(securityCheckStatus.url, securityCheckStatus.status)
        }
    }
}
