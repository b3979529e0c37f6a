/*
 * Holds the list of cleared campaign missions and answers per-type questions by counting matching
 * entries: how many are cleared, how many remain against the type's limit, and whether that limit
 * is reached. The whole object goes to and from JSON through Gson, and a null string gives an
 * empty list.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import jp.co.weltalin.android.ybrowser.databinding.TextRows

@Keep
data class CampaignClearedMissionsInfo(
    // Cleared mission list
    val clearedMissions: ArrayList<ClearedMission>
) : TextRows {

    /** One row per cleared mission, its date and title, for the mission screen. */
    override fun textRows(context: Context): List<String> =
        clearedMissions.map { "${it.getDateString()} ${context.getString(it.type.titleId)}" }

    @Keep
    fun getClearCount(
        type: MissionType
    ): Int {
        val targetList =
            clearedMissions.filter { it.type == type }

        return targetList.size
    }

    @Keep
    fun getRemainingCount(
        type: MissionType
    ): Int {
        // Can go negative: a type with limit 3 and 4 matching entries gives -1, which isLimit
        // still treats as reached because it tests <= 0.
        return type.limit - getClearCount(type)
    }

    @Keep
    fun isLimit(
        type: MissionType
    ): Boolean {
        val remainingCount = getRemainingCount(type)

        return remainingCount <= 0
    }

    @Keep
    fun parseToJson(): String {
        return Gson().toJson(this)
    }

    companion object {
        @Keep
        fun parseFromJson(json: String?): CampaignClearedMissionsInfo {
            return if (json == null) {
                CampaignClearedMissionsInfo(ArrayList())
            } else {
                GsonBuilder().create().fromJson(json, CampaignClearedMissionsInfo::class.java)
            }
        }
    }
}
