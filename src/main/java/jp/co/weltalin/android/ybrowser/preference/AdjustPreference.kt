/*
 * Keeps Adjust attribution values in a BasePreferenceStore constructed with "Adjust" and keyed by
 * Key.Adjust. One shared instance is created through getInstance. saveAttribution writes all seven
 * attribution fields, and the read-only properties read them back, each falling back to an empty
 * string when nothing has been saved.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import com.adjust.sdk.AdjustAttribution
import jp.co.weltalin.android.ybrowser.preference.Key.Adjust.AD_GROUP_STRING
import jp.co.weltalin.android.ybrowser.preference.Key.Adjust.AD_ID_STRING
import jp.co.weltalin.android.ybrowser.preference.Key.Adjust.CAMPAIGN_STRING
import jp.co.weltalin.android.ybrowser.preference.Key.Adjust.CLICK_LABEL_STRING
import jp.co.weltalin.android.ybrowser.preference.Key.Adjust.CREATIVE_STRING
import jp.co.weltalin.android.ybrowser.preference.Key.Adjust.TRACKER_NAME_STRING
import jp.co.weltalin.android.ybrowser.preference.Key.Adjust.TRACKER_TOKEN_STRING

/**
 * Adjust SDKで取得したパラメータを保持するための設定クラス。
 */
class AdjustPreference private constructor(context: Context) : BasePreferenceStore<Key.Adjust>(context, "Adjust") {

    companion object {
        /**
         * Holds the one shared instance; it stays null until the first getInstance call.
         */
        private var instance: AdjustPreference? = null
        /**
         * Synchronized so that two threads calling at once cannot both see null and build two
         * stores. The instance is built with the Context of the first call, and later calls ignore
         * their context argument.
         */
        @Synchronized
        fun getInstance(context: Context): AdjustPreference {
            if (instance == null) {
                instance = AdjustPreference(context)
            }
            return instance as AdjustPreference
        }

    }

    val adGroup: String
        get() = readValue(AD_GROUP_STRING)
    val adId: String
        get() = readValue(AD_ID_STRING)
    val trackerName: String
        get() = readValue(TRACKER_NAME_STRING)
    val trackerToken: String
        get() = readValue(TRACKER_TOKEN_STRING)
    val clickLabel: String
        get() = readValue(CLICK_LABEL_STRING)
    val campaign: String
        get() = readValue(CAMPAIGN_STRING)
    val creative: String
        get() = readValue(CREATIVE_STRING)

    /**
     * Every property getter goes through here, so an unsaved key reads as an empty string rather
     * than null.
     */
    private fun readValue(key: Key.Adjust): String = getString(key, "")

    fun saveAttribution(attribution: AdjustAttribution) {
        putString(AD_GROUP_STRING, attribution.adgroup)
        putString(AD_ID_STRING, attribution.adid)
        putString(TRACKER_NAME_STRING, attribution.trackerName)
        putString(TRACKER_TOKEN_STRING, attribution.trackerToken)
        putString(CLICK_LABEL_STRING, attribution.clickLabel)
        putString(CAMPAIGN_STRING, attribution.campaign)
        putString(CREATIVE_STRING, attribution.creative)
    }
}
