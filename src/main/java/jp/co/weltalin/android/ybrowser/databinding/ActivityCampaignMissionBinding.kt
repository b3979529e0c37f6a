package jp.co.weltalin.android.ybrowser.databinding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.weltalin.android.ybrowser.R

/** A bound value shown as rows of text. */
interface TextRows {
    fun textRows(context: Context): List<String>
}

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
    var clearedMissions: TextRows? = null
        set(value) {
            field = value
            layoutCleared.removeAllViews()
            value?.textRows(root.context)?.forEach { row ->
                layoutCleared.addView(TextView(root.context).apply { text = row })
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
