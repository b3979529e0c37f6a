package jp.co.weltalin.android.ybrowser.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignClearedMissionsInfo

/**
 * The campaign mission screen (activity_campaign_mission) with its bound values: the cleared count
 * against the total, and one row per cleared mission (its date and title). Setting a value
 * updates the views.
 */
class ActivityCampaignMissionBinding private constructor(val root: View) {
    private val textCount: TextView = root.findViewById(R.id.text_cleared_mission_count)
    private val layoutCleared: LinearLayout = root.findViewById(R.id.layout_cleared_missions)

    var clearedMissionCount: String? = null
        set(value) { field = value; bindCount() }
    var clearedMissionTotal: String? = null
        set(value) { field = value; bindCount() }
    var lastMissionIndex: String? = null
    var clearedMissions: CampaignClearedMissionsInfo? = null
        set(value) {
            field = value
            layoutCleared.removeAllViews()
            value?.clearedMissions?.forEach { mission ->
                layoutCleared.addView(TextView(root.context).apply {
                    text = "${mission.getDateString()} ${root.context.getString(mission.type.titleId)}"
                })
            }
        }

    private fun bindCount() {
        textCount.text = "${clearedMissionCount.orEmpty()} / ${clearedMissionTotal.orEmpty()}"
    }

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityCampaignMissionBinding =
            ActivityCampaignMissionBinding(inflater.inflate(R.layout.activity_campaign_mission, null, false))
    }
}
