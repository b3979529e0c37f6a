/*
 * Holds one host and whether its links open in an app. host and openApp have fixed Gson keys, and
 * appInfo defaults to null.
 */
package jp.co.weltalin.android.ybrowser.setting.app_link

import android.content.pm.ApplicationInfo
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AppLinkHost(
    @SerializedName(value = "host")
    val host: String,
    @SerializedName(value = "openApp")
    var openApp: Boolean,
    var appInfo: ApplicationInfo? = null
)
