/*
 * Builds the link list for the mission screen's view log and sends it with list page parameters.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class CampaignMissionLogger(context: Context) : UltLogSender(context) {

    fun logMissionView(showTryBottom: Boolean) {
        val builder = SecLinkBuilder(UltConst.SEC_CAMPAIGN_MISSION.value)
        builder.addLinks(SlkPos(UltConst.SLK_MISSION_OPEN.value, "0"))
        // Twelve lot links with positions 0 to 11 follow the open link.
        for (i in 0 until 12) {
            builder.addLinks(SlkPos(UltConst.SLK_MISSION_LOT.value, "$i"))
        }
        builder.addLinks(SlkPos(UltConst.SLK_MISSION_HOW_TO.value, "0"))
        // Adds one try link per MissionType, positioned by its pos value; with N types the list
        // holds 15 + N links, plus one more when showTryBottom is true.
        MissionType.entries.forEach { builder.addLinks(SlkPos(UltConst.SLK_MISSION_TRY.value, it.pos)) }
        if (showTryBottom) {
            builder.addLinks(SlkPos(UltConst.SLK_MISSION_TRY_BOTTOM.value, "0"))
        }
        builder.addLinks(SlkPos(UltConst.SLK_MISSION_SHARE.value, "0"))

        val params = createPageParams(UltConst.PAGE_PARAM_LIST, UltConst.CONT_TYPE_MISSION)
        sendViewLog(params, builder)
    }
}
