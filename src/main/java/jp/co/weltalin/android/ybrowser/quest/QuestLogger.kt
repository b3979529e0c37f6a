/*
 * Sends the quest feature's click, event and view logs through UltLogSender under the fixed
 * DCM_ID. The notification and suggestion logs each share one event name and differ only in
 * whether the click or the show parameter is set. Logs about one quest identify it by its enum
 * name in lower case.
 */
package jp.co.weltalin.android.ybrowser.quest

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import java.util.Locale

class QuestLogger(context: Context) : UltLogSender(context, DCM_ID) {
    fun logStepClick() {
        sendClickLog(UltConst.SEC_QUEST_STEP, UltConst.SLK_LINK, "0")
    }

    fun logNotifyClick(questName: String) {
        // The quest name is sent exactly as received; it is not lowercased here.
        sendEventLog("quest_notify", mapOf(UltConst.EVENT_PARAM_CLICK.value to questName))
    }

    fun logNotifyShow(questNameForLog: String) {
        sendEventLog("quest_notify", mapOf(UltConst.EVENT_PARAM_SHOW.value to questNameForLog))
    }

    fun logClear(questItem: QuestItem) {
        // Kotlin's lowercase() ignores the device locale, so this gives the same text as the
        // Locale.ROOT form in logStepView.
        sendEventLog("quest_clear", mapOf(UltConst.EVENT_PARAM_TYPE.value to questItem.name.lowercase()))
    }

    fun logSuggestClick() {
        sendEventLog("quest_suggest_notify", mapOf(UltConst.EVENT_PARAM_CLICK.value to "0"))
    }

    fun logSuggestShow() {
        sendEventLog("quest_suggest_notify", mapOf(UltConst.EVENT_PARAM_SHOW.value to "0"))
    }

    fun logStepView(questItem: QuestItem) {
        val sec = UltLogSender.SecLinkBuilder(UltConst.SEC_QUEST_STEP.value)
        // PIN_TAB, WASHMARK and CAMERA record the link position; every other quest records the
        // dummy position instead.
        when (questItem) {
            QuestItem.PIN_TAB, QuestItem.WASHMARK, QuestItem.CAMERA -> {
                sec.addLinks(UltLogSender.SlkPos(UltConst.SLK_LINK.value, "0"))
            }
            else -> {
                sec.addLinks(UltLogSender.SlkPos(UltConst.SLK_DUMMY.value, "0"))
            }
        }

        // The view log sends the detail page parameters plus the quest type, together with the
        // section built above.
        val params = createPageParams(UltConst.PAGE_PARAM_DETAIL, UltConst.CONT_TYPE_QUEST).apply {
            put(UltConst.PAGE_PARAM_KEY_TYPE.value, questItem.name.lowercase(Locale.ROOT))
        }
        sendViewLog(params, sec)
    }

    companion object {
        internal const val DCM_ID = "2080177647"
    }
}
