package jp.co.weltalin.android.ybrowser.security

import android.content.Context
import android.text.TextUtils

import app.url.allowlist.DefaultHostAllowlist
import app.url.allowlist.DynamicHostAllowlist

import io.reactivex.Single

import jp.co.weltalin.android.ybrowser.preference.SecurityPreference

/**
 * Checks a URL's security status on the server.
 */
internal object SecurityChecker2 {
    private val OK_STATUS = "OK"
    private val NA_STATUS = "N_A"
    private val blocklist = DefaultHostAllowlist()
    private val cache = DynamicHostAllowlist()

    /**
     * True when the default host list, the fetched host list or the local status cache accepts the
     * URL. No request is made then.
     */
    @JvmStatic
    fun isKnownSafe(url: String) =
        blocklist.isHostAllowed(url) || cache.isHostAllowed(url) || SecurityCheckCache.isSafe(url)

    @JvmStatic
    internal fun checkUrlAsync(context: Context, url: String): Single<String> {
        // Refetches the host list on every call, before the async work starts.
        clearCache()
        return Single.fromCallable {
            if (isKnownSafe(url)) {
                return@fromCallable OK_STATUS
            }
            val response = SecurityCheckClient(context).checkUrls(url)?.body?.string()
            val statuses = SecurityCheckResponseParser.parseResponse(response)
            // An empty, missing or unparsable response gives "N_A".
            if (statuses.isEmpty()) {
                return@fromCallable NA_STATUS
            }
            // Only the first entry is used. It is cached under the URL the server returned.
            val first = statuses.first()
            SecurityCheckCache.putStatus(first.url, first.status)
            return@fromCallable first.status
        }
    }

    /**
     * "OK" and "N_A" never warn. Other statuses warn only when they map to a Status whose check is
     * enabled.
     */
    @JvmStatic
    internal fun needsWarning(status: String, preference: SecurityPreference): Boolean =
        !TextUtils.equals(OK_STATUS, status)
                && !TextUtils.equals(NA_STATUS, status)
                && shouldWarn(status, preference)

    private fun shouldWarn(status: String, preference: SecurityPreference): Boolean =
        when (SecurityWarningDialogFragment.Status.fromServerSideName(status)) {
            SecurityWarningDialogFragment.Status.ILLEGAL -> preference.isIllegalCheckEnabled()
            SecurityWarningDialogFragment.Status.INAPPROPRIATE -> preference.isInappropriateCheckEnabled()
            else -> false
        }

    fun clearCache() {
        cache.fetchHosts()
    }
}
