/*
 * Nests the campaign switch under a single JSON key; makeDefault fills it with the campaign
 * default, whose master is STOP, so every campaign check answers false.
 */
package jp.co.weltalin.android.ybrowser.notification.permit

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CampaignPermit constructor(
    @SerializedName(value = "zuba_202208")
    val defaultSettingPermit: CampaignDefaultSettingPermit = CampaignDefaultSettingPermit.makeDefault()
) {
    companion object {
        @JvmStatic
        fun makeDefault(): CampaignPermit {
            return CampaignPermit()
        }
    }
}
