package campaign

import android.content.Context
import androidx.annotation.DrawableRes
import jp.co.weltalin.android.lib.powerconnect.services.PowerConnectService

/**
 * Settings of the coupon campaign feed (PowerConnect): the feed URL the service downloads, the
 * notification icon, and starting the periodic download. Kept in the app's own preferences file.
 */
class CampaignConfig private constructor(private val context: Context) {
    private val preferences = context.getSharedPreferences("campaign_config", Context.MODE_PRIVATE)

    /** Empty while no feed is set, so the service downloads nothing. */
    val campaignUrl: String
        get() = preferences.getString(KEY_FEED_URL, "") ?: ""

    @get:DrawableRes
    val notificationIcon: Int
        get() = preferences.getInt(KEY_ICON, 0)

    fun setFeedUrl(url: String) {
        preferences.edit().putString(KEY_FEED_URL, url).apply()
    }

    fun setNotificationIcon(@DrawableRes icon: Int) {
        preferences.edit().putInt(KEY_ICON, icon).apply()
    }

    /** Schedules the periodic campaign download and runs the first one now. */
    fun enable() {
        PowerConnectService.scheduleCampaignDownload(context)
    }

    companion object {
        private const val KEY_FEED_URL = "feed_url"
        private const val KEY_ICON = "notification_icon"

        @Volatile
        private var instance: CampaignConfig? = null

        @JvmStatic
        fun getInstance(context: Context): CampaignConfig =
            instance ?: synchronized(this) {
                instance ?: CampaignConfig(context.applicationContext).also { instance = it }
            }
    }
}
