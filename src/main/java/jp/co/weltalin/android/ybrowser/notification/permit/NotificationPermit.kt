/*
 * Holds the server-sent on/off switches for notifications and features, each a string read by Gson
 * and turned into a Boolean by comparing it with PERMIT. Only the exact string "1" enables a
 * switch; any other value, such as "true" or "01", disables it. The constructor defaults decide
 * what a missing key means: camera search, both query-rank kinds and fortune notifications default
 * to on, and everything else defaults to off or empty. Search-link checks combine two switches and
 * route a URL through SearchLinkContents to pick one of them.
 */
package jp.co.weltalin.android.ybrowser.notification.permit

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.ybrowser.search.search_link.id_extraction.SearchLinkContents

@Keep
class NotificationPermit constructor(

        @SerializedName(value = "buzz_notification")
        private val buzzNotification: String = STOP,
        @SerializedName(value = "pickuprank_notification")
        private val pickupRankNotification: String = STOP,
        @SerializedName(value = "default_notification")
        private val defaultNotification: String = STOP,

        @SerializedName(value = "camera_search")
        private val cameraSearch: String = PERMIT,
        @SerializedName(value = "camera_search_suggest_banner")
        private val cameraSearchSuggestBanner: String = STOP,
        @SerializedName(value = "camera_search_suggest_banner_external")
        private val cameraSearchSuggestBannerExternal: String = STOP,

        @SerializedName(value = "security_check_2")
        private val securityCheck: String = STOP,

        @SerializedName(value = "search_link_2")
        private val searchLinkNews: String = STOP,
        @SerializedName(value = "search_link_chie")
        private val searchLinkChiebukuro: String = STOP,

        @SerializedName(value = "corona_title")
        val coronaTitle: String = EMPTY,
        @SerializedName(value = "corona_url")
        val coronaUrl: String = EMPTY,

        @SerializedName(value = "query_rank_image")
        private val queryRankImage: String = PERMIT,
        @SerializedName(value = "query_rank_video")
        private val queryRankVideo: String = PERMIT,

        @SerializedName(value = "gdpr_sdk")
        private val gdprSdk: String = STOP,

        @SerializedName(value = "fortune_notification")
        private val fortuneNotification: String = PERMIT,

) {
    companion object {
        private const val PERMIT = "1"
        private const val STOP = "0"
        private const val EMPTY = ""
        private const val previousSecurityCheckSwitchKey = "security_check"

        @JvmStatic
        fun makeDefault(): NotificationPermit {
            return NotificationPermit()
        }
    }

    val isAllowBuzzNotification: Boolean
        get() = buzzNotification == PERMIT

    val isAllowPickupRankNotification: Boolean
        get() {
            return pickupRankNotification == PERMIT
        }

    val isAllowDefaultNotification: Boolean
        get() {
            return defaultNotification == PERMIT
        }

    val isAllowFortuneNotification: Boolean
        get() = fortuneNotification == PERMIT

    // Unlike the banner switches below, this one defaults to PERMIT, so a response without the key
    // leaves camera search shown.
    fun canShowCameraSearch(): Boolean {
        return cameraSearch == PERMIT
    }

    fun canShowCameraSearchSuggestBanner(): Boolean {
        return cameraSearchSuggestBanner == PERMIT
    }

    fun canShowCameraSearchSuggestBannerExternal(): Boolean {
        return cameraSearchSuggestBannerExternal == PERMIT
    }

    fun enableSecurityCheck(): Boolean = securityCheck == PERMIT

    private fun enableSearchLinkNews(): Boolean = searchLinkNews == PERMIT

    private fun enableSearchLinkChiebukuro(): Boolean = searchLinkChiebukuro == PERMIT

    // True when either the news or the Chiebukuro switch is on, so it can be true while
    // enableSearchLinkFor still returns false for a given URL.
    fun enableAnySearchLink(): Boolean = enableSearchLinkNews() || enableSearchLinkChiebukuro()

    // A null URL is off. Otherwise SearchLinkContents classifies the URL and only that kind's
    // switch counts, so a URL of kind EMPTY is off even when both switches are on.
    fun enableSearchLinkFor(url: String?): Boolean {
        if (url == null) return false

        return when (SearchLinkContents.fromUrl(url)) {
            SearchLinkContents.NEWS -> enableSearchLinkNews()
            SearchLinkContents.CHIEBUKURO -> enableSearchLinkChiebukuro()
            SearchLinkContents.EMPTY -> false
        }
    }

    fun canUseQueryRankImage(): Boolean {
        return queryRankImage == PERMIT
    }

    fun canUseQueryRankVideo(): Boolean {
        return queryRankVideo == PERMIT
    }

    /**
     * @return true if both corona title and url are set, else false
     */
    fun enableCoronaInfo(): Boolean {
        // Only length is tested, so a title made of spaces alone still counts as set.
        return coronaTitle.length > 0 && coronaUrl.length > 0
    }

    fun enableGdprSdk(): Boolean {
        return gdprSdk == PERMIT
    }
}
