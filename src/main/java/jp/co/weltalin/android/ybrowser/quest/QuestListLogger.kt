/*
 * Sends quest-screen analytics through UltLogSender under QuestLogger.DCM_ID. Dialog and
 * related-quest actions are sent as event logs, where the parameter key tells show from click.
 * Guide, notify and list taps are sent as click logs in the SEC_QUEST section. sendViewLog reports
 * the links the list page offers.
 */
package jp.co.weltalin.android.ybrowser.quest

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class QuestListLogger(context: Context) : UltLogSender(context, QuestLogger.DCM_ID) {

    companion object {
        private const val EVENT_QUEST_DIALOG = "quest_dialog"
        private const val EVENT_QUEST_RELATED = "related_quest"
    }

    fun logDialogClick() {
        sendEventLog(EVENT_QUEST_DIALOG, mapOf(UltConst.EVENT_PARAM_CLICK.value to "0"))
    }

    fun logDialogShow() {
        sendEventLog(EVENT_QUEST_DIALOG, mapOf(UltConst.EVENT_PARAM_SHOW.value to "0"))
    }

    fun logGuideClick() {
        sendClickLog(UltConst.SEC_QUEST, UltConst.SLK_GUIDE, "0")
    }

    /**
     * The value is the enum constant's name in lower case. List clicks send the numeric id
     * instead.
     */
    fun logRelatedQuestClick(questItem: QuestItem) {
        sendEventLog(
            EVENT_QUEST_RELATED,
            mapOf(
                UltConst.EVENT_PARAM_CLICK.value to questItem.name.lowercase()
            )
        )
    }

    fun logRelatedQuestShow(questItem: QuestItem) {
        sendEventLog(
            EVENT_QUEST_RELATED,
            mapOf(
                UltConst.EVENT_PARAM_SHOW.value to questItem.name.lowercase()
            )
        )
    }

    fun logNotifyClick() {
        sendClickLog(UltConst.SEC_QUEST, UltConst.SLK_NOTIFY, "0")
    }

    fun logListClick(questItem: QuestItem) {
        sendClickLog(UltConst.SEC_QUEST, UltConst.SLK_LIST, questItem.id.toString())
    }

    /**
     * Adds one SLK_LIST link for every QuestItem value, whether or not it is displayed, plus guide
     * and notify links at "0". These match the positions that logListClick, logGuideClick and
     * logNotifyClick send.
     */
    fun sendViewLog() {
        val builder = SecLinkBuilder(UltConst.SEC_QUEST.value)
        QuestItem.values().forEach {
            builder.addLinks(SlkPos(UltConst.SLK_LIST.value, it.id.toString()))
        }
        builder.addLinks(SlkPos(UltConst.SLK_GUIDE.value, "0"))
        builder.addLinks(SlkPos(UltConst.SLK_NOTIFY.value, "0"))

        sendViewLog(
            createPageParams(
                UltConst.PAGE_PARAM_LIST,
                UltConst.CONT_TYPE_QUEST
            ),
            builder
        )
    }
}
