/*
 * Records analytics for the homepage setting screen under the "SPACE_ID_SETTINGS" space. Every
 * link shares one position value, taken from POS_1. A tap on a homepage choice is turned into its
 * link key, and a tap on edit has a key of its own. sendViewLog declares all five keys in one
 * module and sends them with settings page parameters from the inherited createPageParams.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.setting.enums.HomepageSettingContents
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/**
 * Logger for Home setting fragment
 */
class HomeSetLogger(context: Context) : UltLogSender(context, "SPACE_ID_SETTINGS") {
    companion object {
        private val section = SEC_HOME_SET
        /**
         * Sharing one position keeps the click logs and the view log's link positions in step.
         */
        private val position = POS_1.value
    }


    // This when is used as a value and has no else branch, so a new HomepageSettingContents entry
    // will not compile until it is given a link key here. BLANK_PAGE maps to SLK_BLANK, not to a
    // key named after home.
    fun logHomepageClick(itemType: HomepageSettingContents) {
        val slk = when (itemType) {
            HomepageSettingContents.Y_TOP -> SLK_HOME_YTOP
            HomepageSettingContents.SIMPLE_TOP -> SLK_HOME_SIMPLE_TOP
            HomepageSettingContents.USER_DEFINED -> SLK_HOME_USER_DEFINED
            HomepageSettingContents.BLANK_PAGE -> SLK_BLANK
        }
        sendClickLog(section, slk, position)
    }

    fun logEditClick() {
        sendClickLog(section, SLK_HOME_EDIT, position)
    }

    // The five links cover every key the two click methods can send: the four homepage choices,
    // then edit.
    fun sendViewLog() {
        val logList: CustomLogList<CustomLogMap> = CustomLogList()
        val builder = CustomLogLinkModuleCreator(section.value)
        with(builder) {
            addLinks(SLK_HOME_YTOP.value, position)
            addLinks(SLK_HOME_SIMPLE_TOP.value, position)
            addLinks(SLK_HOME_USER_DEFINED.value, position)
            addLinks(SLK_BLANK.value, position)
            addLinks(SLK_HOME_EDIT.value, position)
        }
        logList.add(builder.get())
        sendViewLog(logList, createPageParams(PAGE_PARAM_SETTINGS))
    }
}
