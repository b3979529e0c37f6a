/*
 * Chooses between two user agent strings for the WebView, each with the app's identifier suffix
 * appended. MOBILE uses the device WebView's default agent and PC uses a fixed iPad agent.
 * initialize must run before userAgentString, because both strings live in companion state that is
 * filled only there. The companion can also map a stored agent string or an enum name back to a
 * type, defaulting to MOBILE.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.webkit.WebView
import androidx.collection.ArrayMap
import jp.co.weltalin.android.customlog.CustomLogger

enum class UserAgentType {

    MOBILE,
    PC;

    fun userAgentString(): String {
        // Both strings are set together in initialize, so either being null means initialize has
        // not run.
        if (customUserAgent == null) {
            throw IllegalStateException("UserAgentType is not initialized")
        }
        if (tabletUserAgent == null) {
            throw IllegalStateException("UserAgentType is not initialized")
        }

        return if (this == MOBILE) {
            customUserAgent!!
        } else {
            tabletUserAgent!!
        }
    }

    companion object {
        private var customUserAgent: String? = null
        private var tabletUserAgent: String? = null
        private val DEFAULT = MOBILE
        /**
         * Filled once from values() in init, so lookups by name never throw.
         */
        private val typesByName = ArrayMap<String, UserAgentType>()

        init {
            for (e in values()) {
                typesByName[e.name] = e
            }
        }

        @JvmStatic
        fun initialize(context: Context) {
            customUserAgent = appendToUserAgent(WebView(context).settings.userAgentString)
            CustomLogger.getInstance()
                .setValueToCommonData("CONFIG_KEY_CUSTOMUSERAGENT", customUserAgent)
            tabletUserAgent =
                appendToUserAgent("Mozilla/5.0 (iPad; CPU OS 14_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) CriOS/85.0.4183.109 Safari/604.1")
        }

        fun getAppId(): String {
            return "jp.co.weltalin.android.ybrowser"
        }

        fun getVersionName(): String {
            return "3.52.1.1"
        }

        fun getAppAgentSuffix(): String {
            return "YJApp-ANDROID ${getAppId()}/${getVersionName()}"
        }

        fun appendToUserAgent(baseUserAgent: String): String {
            return "$baseUserAgent ${getAppAgentSuffix()}"
        }

        private fun isPcAgent(userAgentString: String?): Boolean {
            // Both sides lose everything after their last slash, which is the app version in the
            // suffix, so a stored PC agent still matches after the version changes.
            return stripVersion(userAgentString).equals(stripVersion(tabletUserAgent))
        }

        // Drops everything from the last "/" on, i.e. the trailing app version
        private fun stripVersion(userAgentString: String?): String {
            if (userAgentString == null) {
                return ""
            }

            val i = userAgentString.lastIndexOf("/")
            return if (i != -1) userAgentString.substring(0, i) else userAgentString
        }

        @JvmStatic
        fun fromUserAgentString(userAgentString: String?): UserAgentType {
            // A null, empty or non-matching string falls back to MOBILE.
            return if (!userAgentString.isNullOrEmpty() && isPcAgent(userAgentString)) {
                PC
            } else {
                MOBILE
            }
        }

        @JvmStatic
        fun of(name: String): UserAgentType {
            // Unknown names give DEFAULT, which is MOBILE, instead of throwing as valueOf would.
            return typesByName[name] ?: DEFAULT
        }
    }
}
