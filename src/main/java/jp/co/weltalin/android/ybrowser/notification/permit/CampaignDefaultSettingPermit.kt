/*
 * Decides whether the present moment falls inside one of three campaign windows, using values Gson
 * reads from JSON. All three windows share the fixed start instant in the companion and differ
 * only in which end-date string they parse. Each check first requires master to equal PERMIT. If
 * the end date does not parse to a Date, the check is false, so makeDefault, whose master is STOP,
 * answers false for every window.
 */
package jp.co.weltalin.android.ybrowser.notification.permit

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.Date
import jp.co.weltalin.android.ybrowser.util.AppDateUtils

@Keep
class CampaignDefaultSettingPermit constructor(
    @SerializedName(value = "master")
    val master: String = STOP,
    @SerializedName(value = "suggest_end_date")
    private val rawSuggestEndDate: String = EMPTY,
    @SerializedName(value = "end_date")
    private val rawEndDate: String = EMPTY,
    @SerializedName(value = "quicktool_end_date")
    private val rawQuickToolEndDate: String = EMPTY,
) {

    companion object {
        private val startDate = AppDateUtils.parseDateTime("2022-08-01T12:00:00+09:00")
        const val PERMIT = "1"
        const val STOP = "0"
        private const val EMPTY = ""

        @JvmStatic
        fun makeDefault(): CampaignDefaultSettingPermit {
            return CampaignDefaultSettingPermit()
        }
    }

    private val isAllowMaster: Boolean
        get() = master == PERMIT

    fun isInCampaignPeriod(now: Date = Date()): Boolean {
        if (!isAllowMaster) {
            return false
        }
        val endDate = AppDateUtils.parseDateTime(rawEndDate) ?: return false
        // Both bounds are exclusive: a now exactly equal to the start or the end instant gives
        // false.
        return now.after(startDate) && now.before(endDate)
    }

    fun isInQuickToolPeriod(now: Date = Date()): Boolean {
        if (!isAllowMaster) {
            return false
        }
        val endDate = AppDateUtils.parseDateTime(rawQuickToolEndDate) ?: return false
        return now.after(startDate) && now.before(endDate)
    }

    fun isInSuggestPeriod(now: Date = Date()): Boolean {
        if (!isAllowMaster) {
            return false
        }
        val endDate = AppDateUtils.parseDateTime(rawSuggestEndDate) ?: return false
        return now.after(startDate) && now.before(endDate)
    }
}
